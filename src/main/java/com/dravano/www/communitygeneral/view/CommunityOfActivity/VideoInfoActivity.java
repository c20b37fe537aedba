/*
 * onCreate reads the project id, sets up a NetWorktUtil with this Activity as its result listener,
 * and sends one request for the video list. The response arrives in onItemResultClick, which
 * appends the parsed videos to totalList and builds the ListView's adapter. A HomeWatcher is
 * active from onResume to onPause. A home press or long press sets isHomeToResume, and the next
 * onResume clears the flag and calls IntentToIntent.intentToAdv. The back button only finishes the
 * screen.
 */
package com.dravano.www.communitygeneral.view.CommunityOfActivity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.MyVideoAdapter;
import com.dravano.www.communitygeneral.model.Video;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 项目的视频列表，"id"为项目id；每个视频可以下载、暂停、播放（MyVideoAdapter）
 */
public class VideoInfoActivity extends BaseActivity implements HomeWatcher.OnHomePressedListener,
		NetWorktUtil.OnResultClickListener, View.OnClickListener {

	private static String PROJECT_VIDEO_INFO_URL = "http://app.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Project&act=videoInfo";

	private ListView listView_video;
	private TextView text_video_empty;
	private ImageView image_back;
	private TextView text_title;
	private HomeWatcher mHomeWatcher;
	private boolean isHomeToResume = false;
	private NetWorktUtil netWorktUtil;
	private int id;
	private List<Video> totalList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_info);
		// getIntExtra gives 0 when the extra is missing, and that 0 is still sent as the string
		// "0".
		id = getIntent().getIntExtra("id", 0);
		netWorktUtil = new NetWorktUtil(this);
		netWorktUtil.setOnResultClickInterface(this);
		initView();
		// The request is sent only once per onCreate, with the id as a string; this screen has no
		// refresh or paging.
		ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, PROJECT_VIDEO_INFO_URL, CommunityPostMap.videoInfo("" + id), 1);
	}

	private void initView() {
		listView_video = (ListView) findViewById(R.id.listView_video);
		text_video_empty = (TextView) findViewById(R.id.text_video_empty);
		image_back = (ImageView) findViewById(R.id.image_back);
		text_title = (TextView) findViewById(R.id.text_title);
		image_back.setVisibility(View.VISIBLE);
		image_back.setImageResource(R.drawable.btn_return);
		image_back.setOnClickListener(this);
		text_title.setText(getResources().getString(R.string.video_list));
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// A new watcher is created on every resume because onPause stops and detaches the previous
		// one.
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(this);
		mHomeWatcher.startWatch();
		if (isHomeToResume) {
			// Clearing the flag before navigating makes the jump happen once per home press.
			isHomeToResume = !isHomeToResume;
			IntentToIntent.intentToAdv(this);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		mHomeWatcher.setOnHomePressedListener(null);
		mHomeWatcher.stopWatch();
		super.onPause();
	}

	@Override
	public void onHomePressed() {
		isHomeToResume = true;
	}

	@Override
	public void onHomeLongPressed() {
		isHomeToResume = true;
	}

	@Override
	public void onItemResultClick(int type, boolean isSuccess, String response) {
		// A failed request or an empty body gets a toast; either way the code below still installs
		// the adapter, so the empty view shows when nothing was added.
		if (isSuccess && !TextUtils.isEmpty(response)) {
			try {
				totalList.addAll(JsonSameModel.getVideoInfoList(response));
			} catch (JSONException e) {
				// A parse error is only logged; totalList keeps what it already held, and the list
				// is still set up.
				e.printStackTrace();
			}
		} else {
			ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
		}
		// 适配器在构造时读取下载记录，所以拿到列表后再建
		listView_video.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView_video.setDivider(null);
		listView_video.setEmptyView(text_video_empty);
		// Each call builds a fresh adapter over the same totalList; because onCreate sends a
		// single request, this normally runs once.
		listView_video.setAdapter(new MyVideoAdapter(this, totalList));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_back:
				finish();
				break;
			default:
				break;
		}
	}
}
