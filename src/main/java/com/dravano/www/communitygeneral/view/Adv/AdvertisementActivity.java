/*
 * Shows a launch advertisement only when its image is already in the image loader's disk cache.
 * The image path, target URL, link type, login flag and name all come from shared preferences. A
 * tap on the image hands them to MyCustomUrl, the skip text just finishes, and a 5000 ms timer
 * clears the stored ad data and finishes. Without a cached image the screen clears the data and
 * finishes at once.
 */
package com.dravano.www.communitygeneral.view.Adv;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.model.customurl.CustomUrl;
import com.dravano.www.communitygeneral.utils.MyCustomUrl;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;

import java.util.Timer;
import java.util.TimerTask;

public class AdvertisementActivity extends BaseActivity implements
		View.OnClickListener {    


	private ImageView imageView_advertisement;
	private TextView textPass;

	private DisplayImageOptions options;
	
	private CustomUrl customUrl;

	/**
	 * init must run before splash, which displays with options, and initView before operateView,
	 * which uses both views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement);
		init();
		initView();
		operateView();
	}

	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	/**
	 * 功能描述：初始化图片显示配置
	 * 
	 */
	private void init() {
		// 获得options
		options = SetDisplayImageOptions.getBigDisplayImageOptions(R.color.white);
	}

	/**
	 * 功能描述：初始化控件
	 */
	private void initView() {
		imageView_advertisement=(ImageView) findViewById(R.id.imageView_advertisement);
		textPass=(TextView) findViewById(R.id.textPass);
	}

	/**
	 * 功能描述：操作控件
	 */
	private void operateView() {
		splash();
	}

	/**
	 * 功能描述：启动页面
	 */
	private void splash() {
		String url=CommunityApi.ICON_HEADER_URL+SharedPreferenceUtils.getGlobalAdvImg(this);
		// Whether the disk-cache file for the full URL exists decides which branch runs, so the ad
		// is shown only if this image was fetched earlier.
		boolean isFileCache=ImageLoader.getInstance().getDiskCache().get(url).exists();
		if(isFileCache){
			// customUrl is built only in this branch, which is also the only place the image gets
			// its click listener, so the image click handler finds it set.
			customUrl=new CustomUrl();
			customUrl.setUrl(SharedPreferenceUtils.getGlobalAdvUrl(this));
			customUrl.setLink_type(SharedPreferenceUtils.getGlobalAdvLinkType(this));
			customUrl.setLogin(SharedPreferenceUtils.getGlobalAdvLogin(this));
			textPass.setOnClickListener(this);
			textPass.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(url,
					imageView_advertisement, options);
			imageView_advertisement.setClickable(true);
			imageView_advertisement.setOnClickListener(this);
			//开启一个定时器，处理延时操作
			Timer timer=new Timer();
			// Neither click path calls clear(); the stored ad data is removed when this task runs
			// on the timer's thread, 5000 ms after scheduling.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					clear();
					finish();
				}
			}, 5000);
		}else{
			imageView_advertisement.setVisibility(View.GONE);
			// The loader is still given the URL while the view is hidden; then the stored ad data
			// is cleared and the screen closes without waiting.
			ImageLoader.getInstance().displayImage(url, imageView_advertisement, options);
			clear();
			finish();
		}
	}
	/**
	 * 功能描述：清除广告数据
	 */
	private void clear(){
		SharedPreferenceUtils.clearGlobalAllInfo(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textPass:
			finish();
			break;

		case R.id.imageView_advertisement:
			// Opening the ad target is delegated to MyCustomUrl, using the fields read in splash
			// plus the stored ad name; the screen then closes.
			MyCustomUrl myCustomUrl=new MyCustomUrl();
			myCustomUrl.exchangeUrl(this, customUrl, SharedPreferenceUtils.getGlobalAdvName(this));
			finish();
			break;
		}
	}




}
