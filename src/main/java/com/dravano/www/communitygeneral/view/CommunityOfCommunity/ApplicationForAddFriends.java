/*
 * Shows a friend-request screen for one person, passed in as a serialized Friends extra. onCreate
 * reads that extra, sets up the network helper with this activity as its result listener, finds
 * the views and fills them with the person's name, avatar, school and time. Tapping apply posts
 * the person's id and a reason, using a default string when the field is blank. The result
 * callback closes the screen only when JsonSameModel.getResult accepts the response. While the
 * screen is resumed, a HomeWatcher flags Home presses so that the next onResume calls
 * IntentToIntent.intentToAdv once.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.choosearea.ChooseSchoolInfo;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customview.RoundImageView;
import com.dravano.www.communitygeneral.model.Friends;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import org.json.JSONException;

/**
 * 申请添加好友
 *
 */
public class ApplicationForAddFriends extends BaseActivity implements View.OnClickListener, NetWorktUtil.OnResultClickListener, HomeWatcher.OnHomePressedListener {
	private Button button_back;
	private Button button_apply;
	private HomeWatcher mHomeWatcher;
	/**
	 * Set by both Home-press callbacks and cleared again in onResume.
	 */
	private boolean isHomeToResume=false;

	//申请好友的api
  private static String APPLY_SUBMIT="http://api.community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Friend&act=applySubmit";
  /**好友的信息
   * */
  private Friends friends;
  /**申请加入的原因*/
  private EditText edit_apply_for_reason;
	private RoundImageView roundImage_photo;
	private TextView text_name;
	private TextView text_school;
	private TextView  text_time;
	/**网络请求*/
	private NetWorktUtil netWorktUtil;
	/**展示区域*/
	private RelativeLayout relative_show;
	/**头像的展示属性*/
	private DisplayImageOptions optionsIcon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application_for_add_friends);
		// The order matters: getData fills friends and optionsIcon, and initView finds the views,
		// before operateView uses both.
		getData();
		init();
		initView();
    operateView();
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this); 
		// A fresh watcher is created on every resume and stopped in onPause, so one is listening
		// only while the screen is in front.
		mHomeWatcher = new HomeWatcher(this); 
		mHomeWatcher.setOnHomePressedListener(this); 
		mHomeWatcher.startWatch();
		if(isHomeToResume){
			// The flag is cleared before intentToAdv is called, so one Home press leads to one
			// call.
			isHomeToResume=!isHomeToResume;
			IntentToIntent.intentToAdv(this);
		}
		super.onResume();
	};
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		mHomeWatcher.setOnHomePressedListener(null); 
		mHomeWatcher.stopWatch(); 
		super.onPause();
	};
	/**
	 * 获得上个页面传过来的数据*/
	private void getData() {
	      // Precondition: the starting intent must carry a Friends under the "friends" key,
	      // because getExtras() returns null when an intent has no extras.
	      friends=(Friends) getIntent().getExtras().getSerializable("friends");
	      optionsIcon=SetDisplayImageOptions.getDisplayImageOptions(R.drawable.default_header);
	}

	/**
	 * 用来实现变量的初始化
	 */
	private void init() {
		//网络请求
		netWorktUtil=new NetWorktUtil(this);
		netWorktUtil.setOnResultClickInterface(this);
	}

	/**
	 * 用来获得控件
	 */
	private void initView() {
		relative_show=(RelativeLayout) findViewById(R.id.relative_show);
		text_name=(TextView) findViewById(R.id.text_name);
		roundImage_photo=(RoundImageView) findViewById(R.id.image_header_photo);
		text_school=(TextView) findViewById(R.id.text_school);
		text_time=(TextView) findViewById(R.id.text_time);
		edit_apply_for_reason=(EditText) findViewById(R.id.edit_apply_for_reason);
		button_back=(Button) findViewById(R.id.button_back);
		button_apply=(Button) findViewById(R.id.button_apply);
	}

	/**网络请求*/
	private void netWork() {
		// A blank or whitespace-only reason is replaced by the no_reason_write string, so the
		// request always carries a message.
		String msg=edit_apply_for_reason.getText().toString().trim();
		if(TextUtils.isEmpty(msg)){
			msg=getResources().getString(R.string.no_reason_write);
		}
	   // The friend id is sent as decimal text, for example 42 becomes "42"; type 0 is the value
	   // onItemResultClick checks before treating the response as this request's result.
	   ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, APPLY_SUBMIT, CommunityPostMap.applySubmit(friends.getId()+"",msg), 1);//申请好友
	}

  /**
   * 设置控件的内容和监听
   * **/
  private void operateView() {
		button_back.setText(getResources().getString(R.string.click_error));
		button_apply.setText(getResources().getString(R.string.add_friends));
		button_back.setOnClickListener(this);
		button_apply.setOnClickListener(this);
		text_name.setText(friends.getName());//设置好友名称
		ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL+friends.getImageUrl(), roundImage_photo,optionsIcon);//头像
		//设置学校
		if(friends.getSchoolId()<=0){
			text_school.setText(getResources().getString(R.string.un_know_school));
		}else{
			ChooseSchoolInfo choose=new ChooseSchoolInfo();
			text_school.setText(choose.getSchoolName(this, friends.getSchoolId()+""));
		}
		//设置时间
		if(!TextUtils.isEmpty(friends.getSchoolTime())){
			text_time.setText(GetTimeUtils.getOriginalTime(friends.getSchoolTime()));
		}else{
			text_time.setText("");
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A touch that no child consumes hides the keyboard from the focused view and returns
		// whether it was hidden; with no focus, the default handling applies.
		InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus=getCurrentFocus();
		if(focus==null){
			return super.onTouchEvent(event);
		}
		return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.button_apply:
      netWork();
			break;
		}
	}

	@Override
	public void onItemResultClick(int type, boolean isSuccess, String response) {
		// An empty body counts as a server error. A non-empty body of type 0 is parsed, and the
		// screen closes only if getResult returns true. A JSONException is only printed, which
		// leaves the screen open.
		if(isSuccess){
			Log.d("安静的美男子", response);
			if(TextUtils.isEmpty(response)){
				ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
			}else{
				try {
					if(type==0){
						if(JsonSameModel.getResult(response,this,getResources().getString(R.string.friends_apply_submit))){//申请添加好友
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			// A failed request shows the same service-error toast as an empty body.
			ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
		}
		
	}
	@Override
	public void onHomePressed() {
		// Short and long Home presses set the same flag.
		isHomeToResume=true;
	}
	@Override
	public void onHomeLongPressed() {
		isHomeToResume=true;
	}

}
