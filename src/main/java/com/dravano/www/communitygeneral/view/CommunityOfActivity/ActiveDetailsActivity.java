/*
 * Shows the details of one community activity, taken from a serialized "activity" extra or, when
 * that extra is absent, fetched from the server using the "a_id" extra. onCreate reads the extras,
 * records screen metrics and binds the views, then either calls showActive at once or sends an
 * info request. Server replies come back through onItemResultClick, where type 1 parses the
 * activity and type 0 handles a deletion. showActive fills the views with operateView, reveals the
 * hidden container and then sizes the member avatars, so it needs a non-null activity and views
 * that initView has already bound. Leaving the screen goes through finished, which hands the
 * activity and currentSigned back to the caller.
 */
package com.dravano.www.communitygeneral.view.CommunityOfActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.constant.Constants;
import com.dravano.www.communitygeneral.customview.RoundImageView;
import com.dravano.www.communitygeneral.customview.widget.AlertDialog;
import com.dravano.www.communitygeneral.model.Members;
import com.dravano.www.communitygeneral.model.activity.Activity;
import com.dravano.www.communitygeneral.model.pic.Pic;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.MemorabiliaPictureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区活动的详情界面
 */
public class ActiveDetailsActivity extends BaseActivity implements
		View.OnClickListener, NetWorktUtil.OnResultClickListener, HomeWatcher.OnHomePressedListener {

	private ImageView image_back, image_delete, image_share, image_activity_show,
			image_handle, image_activity_members_more;

	private TextView text_title, text_play_level, text_pic_more, text_theme,
			text_activity_wei_guan, text_activity_bao_ming,
			text_activity_details, text_vedio_link, text_activity_time_begin,
			text_activity_time_end, text_activity_address, text_people_number,
			text_activity_price;
	
	/**
	 * Divider under the details text; the linear_handle toggle hides and shows it together with
	 * text_activity_details.
	 */
	private View text_activity_details_lines ;

	private Button button_bao_ming;

	private LinearLayout linear_handle, linear_activity_members,linear_bg;

	private RelativeLayout relative_show;
	
	private RoundImageView image_members_one,image_members_two,image_members_three
    ,image_members_four,image_members_five ;
	
	private LinearLayout linear_members,linear_header ;
	
	private Activity activity;

	private DisplayImageOptions optionsImg;

	private DisplayImageOptions optionsIcon;

	private NetWorktUtil netWorktUtil;

	/**
	 * Always 1 here and passed to setResult in finished; the resultCode parameter of
	 * onActivityResult is a separate value that shadows it.
	 */
	private int resultCode = 1;

	private HomeWatcher mHomeWatcher;

	/**
	 * Type code sent to CommunityPostMap.activityInfo when activityType is "activity";
	 * SOCIETY_TYPE below is sent for "communityActivity".
	 */
	private static final String XXT_TYPE = "1";

	private static final String SOCIETY_TYPE = "2";

	/**
	 * Starts from the signed flag of the passed activity, becomes 1 after a resultCode 0 reply in
	 * onActivityResult, and is returned to the caller as "signed" by finished.
	 */
	private int currentSigned = 0;

	/**
	 * Set only in operateView when the current time has reached the end time; it is passed to the
	 * members screen under Constants.OVER.
	 */
	private boolean actIsOver = false;

	/**
	 * Read from the "type" extra; only "activity" and "communityActivity" change behaviour, and
	 * any other value leads to no info request and no type-specific view setup.
	 */
	private String activityType = "";

	/**
	 * From the "manager" extra, defaulting to false; in community mode it turns on the delete icon
	 * and the signed-up members row.
	 */
	private boolean isManager = false;

	/**
	 * Filled from the activity in operateView; null means only the single activity image is shown
	 * and previewed.
	 */
	List<Pic> picList = null;

	private static String COMMUNITY_ASSN_ACTIVITY_DEL_URL = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Assn&act=assnActivityDel";

	private static String ACTIVITY_INFO_URL = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=ActivityConsult&act=ActivityInfo";

	/**
	 * Set by either home-key callback and consumed by the next onResume, so that one home press
	 * opens the advertisement screen once.
	 */
	private boolean isHomeToResume = false;

	/**
	 * Used only when no activity extra was passed, as the id for the info request.
	 */
	private String a_id = "";
	
	/**
	 * screenWidth, surplusWidth and radius are set in getPx; marginWidth is derived in setParams
	 * from them and from the measured views.
	 */
	private int surplusWidth,screenWidth,marginWidth,radius ;
	
	List<Members> membersList ;

	/**
	 * The order matters: getData must supply activity, activityType and a_id, and initView must
	 * bind views before showActive touches them. If no activity was passed, the screen stays
	 * invisible until the request answers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_details);
		init();
		getData();
		getPx();
		initView();
		if (activity != null) {
			showActive();
		} else {
			if (activityType.equals("activity")) {
				ReFreshAndLoadMore.netWork(true, netWorktUtil, 1,
						ACTIVITY_INFO_URL,
						CommunityPostMap.activityInfo(XXT_TYPE, a_id), 1);
			} else if (activityType.equals("communityActivity")) {
				ReFreshAndLoadMore.netWork(true, netWorktUtil, 1,
						ACTIVITY_INFO_URL,
						CommunityPostMap.activityInfo(SOCIETY_TYPE, a_id), 1);
			}
		}
	}

	/**
	 * A new HomeWatcher is created on every resume and stopped in onPause, so home presses are
	 * only watched while this screen is in front.
	 */
	@Override
	protected void onResume() {
		// 在当前的activity中注册广播
		MobclickAgent.onResume(this);
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(this);
		mHomeWatcher.startWatch();
		// The flag is flipped back before the advertisement screen starts, so it fires once per
		// home press rather than on every later resume.
		if (isHomeToResume) {
			isHomeToResume = !isHomeToResume;
			IntentToIntent.intentToAdv(this);
		}
		super.onResume();
	}

	/**
	 * Removes the listener before stopping the watcher, so no home callback reaches a paused
	 * screen.
	 */
	@Override
	protected void onPause() {
		// 取消注册广播
		MobclickAgent.onPause(this);
		mHomeWatcher.setOnHomePressedListener(null);
		mHomeWatcher.stopWatch();
		super.onPause();
	}

	/**
	 * 初始化
	 */
	private void init() {
		netWorktUtil = new NetWorktUtil(this);
		netWorktUtil.setOnResultClickInterface(this);
	}

	/**
	 * 获取Intent 传递过来的信息
	 */
	private void getData() {
		activity = (Activity) getIntent()
				.getSerializableExtra("activity");
		optionsImg = SetDisplayImageOptions
				.getDisplayImageOptions(R.drawable.memorbilia_default);
		optionsIcon = SetDisplayImageOptions
				.getDisplayImageOptions(R.drawable.default_header);
		if (activity != null) {
			currentSigned = activity.getSigned();
		}
		activityType = getIntent().getStringExtra("type");
		isManager = getIntent().getBooleanExtra("manager", false);
		a_id = getIntent().getStringExtra("a_id");
	}

	/**
	 * 初始化界面上的控件
	 */
	private void initView() {
		// Kept invisible until show() runs, so the user never sees the layout half filled while
		// the info request is still pending.
		relative_show = (RelativeLayout) findViewById(R.id.relative_show);
		relative_show.setVisibility(View.INVISIBLE);

		image_back = (ImageView) findViewById(R.id.image_back);

		// image_delete and image_share are bound to the same header view; operateView hides it as
		// the share icon, and for a community manager it is later made visible again with the
		// delete icon and listener.
		image_delete = (ImageView) findViewById(R.id.image_more_or_cancle);

		text_title = (TextView) findViewById(R.id.text_title);
		image_share = (ImageView) findViewById(R.id.image_more_or_cancle);

		image_activity_show = (ImageView) findViewById(R.id.image_activity_show);

		text_play_level = (TextView) findViewById(R.id.text_play_level);
		text_pic_more = (TextView) findViewById(R.id.text_pic_more);
		text_theme = (TextView) findViewById(R.id.text_theme);
		text_activity_wei_guan = (TextView) findViewById(R.id.text_activity_wei_guan);
		text_activity_bao_ming = (TextView) findViewById(R.id.text_activity_bao_ming);

		image_handle = (ImageView) findViewById(R.id.image_handle);
		linear_handle = (LinearLayout) findViewById(R.id.linear_handle);
		text_activity_details = (TextView) findViewById(R.id.text_activity_details);

		text_vedio_link = (TextView) findViewById(R.id.text_vedio_link);
		text_activity_time_begin = (TextView) findViewById(R.id.text_begin_time);
		text_activity_time_end = (TextView) findViewById(R.id.text_end_time);
		text_activity_address = (TextView) findViewById(R.id.text_activity_address);
		text_people_number = (TextView) findViewById(R.id.text_people_number);
		text_activity_price = (TextView) findViewById(R.id.text_activity_price);

		image_activity_members_more = (ImageView) findViewById(R.id.image_activity_members_more);

		text_activity_details_lines = findViewById(R.id.text_activity_details_lines);
		
		linear_bg = (LinearLayout) findViewById(R.id.linear_bg);
		
		button_bao_ming = (Button) findViewById(R.id.button_bao_ming) ;
		
		linear_members = (LinearLayout) findViewById(R.id.linear_members) ;
		
		linear_header = (LinearLayout) findViewById(R.id.linear_header) ;

		linear_activity_members = (LinearLayout) findViewById(R.id.linear_activity_members);
		//下面的头像
		image_members_one = (RoundImageView) findViewById(R.id.image_members_one) ;
		image_members_two = (RoundImageView) findViewById(R.id.image_members_two) ;
		image_members_three = (RoundImageView) findViewById(R.id.image_members_three) ;
		image_members_four = (RoundImageView) findViewById(R.id.image_members_four) ;
		image_members_five = (RoundImageView) findViewById(R.id.image_members_five) ;
	}

	/**
	 * 操作界面上的控件来填充相应的数据
	 */
	private void operateView() {
		// picList is read first because both the cover image and the picture-count badge depend on
		// it.
		picList = activity.getImageUrlList();
		image_back.setImageResource(R.drawable.btn_return);
		image_back.setVisibility(View.VISIBLE);
		image_back.setOnClickListener(this);

		text_title.setText(getResources().getString(R.string.active_details));
		image_share.setImageResource(R.drawable.btn_share);
		image_share.setVisibility(View.GONE);
		image_share.setOnClickListener(this);
		image_activity_show.setOnClickListener(this);

		// The current time and both activity times are parsed as longs so the three phases below
		// can be chosen by plain comparison; a non-numeric time string would throw here.
		long nowTime = Long.parseLong(GetTimeUtils.getCurrentTimeMillis());
		long startTime = Long.parseLong(activity.getStart_time());
		long endTime = Long.parseLong(activity.getEnd_time());
		// The first picture becomes the cover; the badge only appears when there are two or more,
		// so for example three pictures show "3张" and one picture shows no badge.
		if (picList != null) {
			if (picList.size() > 1) {
				text_pic_more.setVisibility(View.VISIBLE);
				text_pic_more.setText(picList.size() + "张");
			}
			ImageLoader.getInstance().displayImage(
					CommunityApi.ICON_HEADER_URL + picList.get(0).getImageUrl(),
					image_activity_show, optionsImg);
		} else {
			ImageLoader.getInstance().displayImage(
					CommunityApi.ICON_HEADER_URL + activity.getImg(),
					image_activity_show, optionsImg);
		}
		// Status 0 is labelled with the checking string and hides the consult button; any other
		// status is sorted by time into not started, running or ended.
		if (activity.getStatus() == 0) {
			text_play_level.setText(getResources().getString(R.string.checking));
			text_play_level.setBackgroundColor(getResources().getColor(
					R.color.zFFB258));
			button_bao_ming.setVisibility(View.GONE) ;
		} else {
			if (nowTime < startTime) {
				text_play_level.setText(getResources().getString(
						R.string.activity_un_playing));
				text_play_level.setBackgroundColor(getResources().getColor(
						R.color.z0093ff));
				// Before the end time the consult button is only wired when the stored user id
				// differs from the activity's u_id, so the creator gets no click listener on it.
				if (activity.getU_id() != SharedPreferenceUtils.getUserId(this)) {
					if (activity.getSigned() == 1) {
						button_bao_ming.setOnClickListener(this);
						button_bao_ming.setBackgroundResource(R.drawable.rectangle_blue_bg);
						button_bao_ming.setText(getResources().getString(R.string.want_consult)) ;
					} else {
						button_bao_ming.setOnClickListener(this);
						button_bao_ming.setBackgroundResource(R.drawable.rectangle_blue_bg);
						button_bao_ming.setText(getResources().getString(R.string.want_consult)) ;
					}
				}
			} else if (nowTime >= startTime && nowTime < endTime) {
				text_play_level.setText(getResources().getString(
						R.string.activity_already_begin));
				text_play_level.setBackgroundColor(getResources().getColor(
						R.color.z0093ff));
				if (activity.getU_id() != SharedPreferenceUtils.getUserId(this)) {
					button_bao_ming.setOnClickListener(this);
					button_bao_ming.setBackgroundResource(R.drawable.rectangle_blue_bg);
					button_bao_ming.setText(getResources().getString(R.string.want_consult)) ;
				}
			} else if (nowTime >= endTime) {
				// Once the end time is reached the button is wired for every user and actIsOver is
				// recorded for the members screen.
				actIsOver = true;
				text_play_level.setText(getResources().getString(
						R.string.activity_already_end));
				text_play_level.setBackgroundColor(getResources().getColor(
						R.color.z999999));
				button_bao_ming.setOnClickListener(this);
				button_bao_ming.setBackgroundResource(R.drawable.rectangle_blue_bg);
				button_bao_ming.setText(getResources().getString(R.string.want_consult)) ;
			}
		}
		// For the "activity" type the sign-up count is shown, and the status label is visible only
		// after the activity has ended.
		if (activityType.equals("activity")) {
			text_activity_bao_ming.setText(activity.getSign_count() + " "
					+ getResources().getString(R.string.activity_consult));
			if (nowTime >= endTime) {
				text_play_level.setVisibility(View.VISIBLE);
			}else {
				text_play_level.setVisibility(View.GONE);
			}
		} else if (activityType.equals("communityActivity")) {
			// Community activities hide linear_bg and the sign-up count and always show the status
			// label.
			linear_bg.setVisibility(View.GONE);
			text_play_level.setVisibility(View.VISIBLE);
			text_activity_bao_ming.setVisibility(View.GONE);
			if (isManager) {
				image_delete.setVisibility(View.VISIBLE);
				image_delete.setClickable(true);
				image_delete.setOnClickListener(this);
				image_delete.setImageResource(R.drawable.btn_activity_delete);
			}
		}
		text_theme.setText(activity.getTitle());
		text_activity_wei_guan.setText(activity.getBrowse_num() + " "
				+ getResources().getString(R.string.activity_wei_guan));
		image_handle.setImageResource(R.drawable.btn_activity_pull_up);
		// Tag 1 marks the details as expanded; onClick on linear_handle flips it between 1 and 0
		// along with the arrow icon.
		image_handle.setTag(1);
		linear_handle.setClickable(true);
		linear_handle.setOnClickListener(this);
		// Without a video link the details text gets extra padding of 10, 8, 20 and 8 dp and the
		// link is hidden; with one, the link becomes clickable and opens it through
		// IntentToIntent.
		if (TextUtils.isEmpty(activity.getVideo_link())) {
			text_activity_details.setText(activity.getInfor());
			text_activity_details.setPadding(
					UnitTransformUtil.dip2px(this, 10),
					UnitTransformUtil.dip2px(this, 8),
					UnitTransformUtil.dip2px(this, 20),
					UnitTransformUtil.dip2px(this, 8));
			text_vedio_link.setVisibility(View.GONE);
		} else {
			text_vedio_link.setVisibility(View.VISIBLE);
			text_activity_details.setText(activity.getInfor());
			text_vedio_link.setText("观看视屏请戳这里");
			text_vedio_link.setClickable(true);
			text_vedio_link.setOnClickListener(this);
		}
		String showTime = showTime(activity.getStart_time());
		text_activity_time_begin.setText(showTime);
		String showTimes = showTime(activity.getEnd_time());
		text_activity_time_end.setText(showTimes);
		text_activity_address.setText(activity.getAddr());
		text_people_number.setText(activity.getLimit_num()
				+ getResources().getString(R.string.text_person));
		// A cost of 0 shows the free string; every other cost is shown as the number followed by
		// the yuan string.
		if (activity.getCost() == 0) {
			text_activity_price.setText(getResources().getString(R.string.free));
		} else if (activity.getCost_type() == 2) {
			text_activity_price.setText(activity.getCost() + getResources().getString(R.string.yuan));
		} else {
			text_activity_price.setText(activity.getCost()+ getResources().getString(R.string.yuan));
		}
		// The members row is hidden first and only reopened for a manager viewing a community
		// activity.
		linear_activity_members.setVisibility(View.GONE);
		// 社团活动的管理者可以查看报名的成员
		if (activityType.equals("communityActivity") && isManager) {
			linear_activity_members.setVisibility(View.VISIBLE);
			linear_activity_members.setOnClickListener(this);
		}
	}

	/**
	 * 剪切时间
	 * 
	 * @param timeStamp
	 * @return String
	 */
	private String showTime(String timeStamp) {
		// Expects getLocalTimeSecond to return text laid out like "yyyy-MM-dd HH:mm…" with at
		// least 16 characters; shorter text makes substring throw.
		String beginTime = GetTimeUtils.getLocalTimeSecond(timeStamp);
		// The "yyyy-MM-dd" prefix is kept separately because getWeek takes only the date part.
		String pTime = beginTime.substring(0, 10);
		// Year, month and day are cut at 0–4, 5–7 and 8–10 and joined with their resource
		// suffixes, then "HH:mm" from 11–16, a comma and the weekday.
		String time = beginTime.substring(0, 4)
				+ getResources().getString(R.string.year)
				+ beginTime.substring(5, 7)
				+ getResources().getString(R.string.month)
				+ beginTime.substring(8, 10)
				+ getResources().getString(R.string.day)
				+ beginTime.substring(11, 16)
				+ ","
				+ GetTimeUtils.getWeek(this, pTime);
		return time;
	}

	/**
	 * 现实界面
	 */
	private void show(){
		relative_show.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 获取当前手机的像素
	 */
	private void getPx(){
		// surplusWidth is dip2px of 0, used as the vertical margin of the avatars; radius is the
		// 40 dp avatar size converted to pixels.
		screenWidth = getResources().getDisplayMetrics().widthPixels ;
		surplusWidth = UnitTransformUtil.dip2px(this, 0) ;
		radius = UnitTransformUtil.dip2px(this, 40) ;
	}
	
	/**
	 * 下面的view 设置大小
	 */
	private void setParams(){
		// UNSPECIFIED specs measure the views at their natural size, because the real layout pass
		// has not happened yet when showActive calls this.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		linear_members.measure(w, h);
		int linearHeight = linear_header.getMeasuredHeight() ;
		image_activity_members_more.measure(w, h) ;
		int imageHeight = image_activity_members_more.getMeasuredHeight() ;
		// Seven gaps are reserved for seven avatar-sized slots; for example screenWidth 1080,
		// linearHeight 100, imageHeight 40 and radius 80 give (1080 - 100 - 40 - 560) / 7 = 54
		// after integer division. If the subtracted sizes exceed the screen width, the margin
		// turns negative and the avatars overlap.
		marginWidth = (screenWidth - linearHeight - imageHeight - radius*7)/7 ;
		
		// Each of the five avatars is made a radius-by-radius square with marginWidth as its left
		// margin; only the top and bottom margins differ between them.
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) image_members_one
				.getLayoutParams();
		params.height = radius;
		params.width = radius;
		params.setMargins(marginWidth, surplusWidth, 0, 0);
		image_members_one.setLayoutParams(params);
		
		LinearLayout.LayoutParams params1 = (android.widget.LinearLayout.LayoutParams) image_members_two
				.getLayoutParams();
		params1.height = radius;
		params1.width = radius;
		params1.setMargins(marginWidth, 0, 0, 0);
		image_members_two.setLayoutParams(params1);
		
		LinearLayout.LayoutParams params2 = (android.widget.LinearLayout.LayoutParams) image_members_three
				.getLayoutParams();
		params2.height = radius;
		params2.width = radius;
		params2.setMargins(marginWidth, surplusWidth, 0, surplusWidth);
		image_members_three.setLayoutParams(params2);
		
		LinearLayout.LayoutParams params3 = (android.widget.LinearLayout.LayoutParams) image_members_four
				.getLayoutParams();
		params3.height = radius;
		params3.width = radius;
		params3.setMargins(marginWidth, surplusWidth, 0, surplusWidth);
		image_members_four.setLayoutParams(params3);
		
		LinearLayout.LayoutParams params4 = (android.widget.LinearLayout.LayoutParams) image_members_five
				.getLayoutParams();
		params4.height = radius;
		params4.width = radius;
		params4.setMargins(marginWidth, surplusWidth, 0, surplusWidth);
		image_members_five.setLayoutParams(params4);
	}

	@Override
	public void onBackPressed() {
		// Routing back presses through finished means the caller receives the activity and signed
		// state however the screen is left.
		finished();
	}

	/**
	 * 结束当前界面并返回结果
	 */
	private void finished() {
		// The caller reads "activity" and "signed" from the result; resultCode is always 1 at this
		// point.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("activity", activity);
		bundle.putInt("signed", currentSigned);
		intent.putExtras(bundle);
		setResult(resultCode, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_bao_ming:
			// Opens the consult screen for this activity's id; the button only has this listener
			// when operateView wired it.
			IntentToIntent.intentToConsultationActive(this, activity.getId());
			break;
		case R.id.image_back:
			finished();
			break;
		case R.id.image_activity_show:
			// The full URL list is built at click time from picList, or from the single activity
			// image when picList is null, and handed to the picture viewer with showBigPic set to
			// 1.
			List<String> singleList = new ArrayList<String>();
			if (picList == null) {
				singleList.add(CommunityApi.ICON_HEADER_URL
						+ activity.getImg());
			} else {
				for (int i = 0; i < picList.size(); i++) {
					singleList.add(CommunityApi.ICON_HEADER_URL
							+ picList.get(i).getImageUrl());
				}
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("imageListUrl", (Serializable) singleList);
			bundle.putInt("showBigPic", 1);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(this, MemorabiliaPictureActivity.class);
			startActivity(intent);
			break;
		case R.id.linear_handle:
			// setTag(1) autoboxes through Integer.valueOf, and small values come from the Integer
			// cache, so this identity comparison matches the tag that was set.
			if (image_handle.getTag() == Integer.valueOf(1)) {
				image_handle.setTag(0);
				image_handle.setImageResource(R.drawable.btn_activity_pull_down);
				text_activity_details.setVisibility(View.GONE);
				text_activity_details_lines.setVisibility(View.GONE);
			} else {
				image_handle.setTag(1);
				image_handle.setImageResource(R.drawable.btn_activity_pull_up);
				text_activity_details.setVisibility(View.VISIBLE);
				text_activity_details_lines.setVisibility(View.VISIBLE);
			}
			break;
		// This id belongs to the shared header view, which only has this listener for community
		// managers, so the click always means deletion.
		case R.id.image_more_or_cancle:
			AlertDialog builder = new AlertDialog(this).builder()
					.setTitle(
							getResources().getString(
									R.string.delete_community_activity));
			builder.setPositiveButton("确认", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type 0 in the third argument makes the reply land in the type 0 branch of
					// onItemResultClick.
					ReFreshAndLoadMore.netWork(
							true,
							netWorktUtil,
							0,
							COMMUNITY_ASSN_ACTIVITY_DEL_URL,
							CommunityPostMap.delActivity(activity.getId() + ""),
							1);
				}
			});
			builder.setNegativeButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			}).show();
			break;
		case R.id.text_vedio_link:
			IntentToIntent.intentToOutSide(this, activity.getVideo_link());
			break;
		case R.id.linear_activity_members:
			Intent intent1 = new Intent();
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("activity", activity);
			bundle1.putInt("id", activity.getId());
			bundle1.putBoolean(Constants.OVER, actIsOver);
			bundle1.putInt("uid", activity.getU_id());
			bundle1.putString("name", "activity") ;
			intent1.putExtras(bundle1);
			intent1.setClass(this, MembersOfActivity.class);
			// Request code 0 ties the members screen to the requestCode 0 branches in
			// onActivityResult.
			startActivityForResult(intent1, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result is ignored, so backing out of the child screen without data leaves the
		// shown counts unchanged.
		if (data != null) {
			// resultCode 1 replaces the whole activity with the returned copy and shows its
			// sign-up count.
			if (requestCode == 0 && resultCode == 1) {
				activity = (Activity) data.getExtras().getSerializable(
						"activity");
				text_activity_bao_ming.setText(activity.getSign_count()
						+ " "
						+ getResources().getString(
								R.string.activity_bao_ming));
			} else if (requestCode == 0 && resultCode == 0) {
				// resultCode 0 shows the count together with the returned "sing" value, then adds
				// one to the stored count and marks the user as signed so finished reports it.
				text_activity_bao_ming.setText(activity.getSign_count()
						+ data.getExtras().getInt("sing") + " "
						+ getResources().getString(R.string.activity_consult));
				activity.setSign_count((activity.getSign_count() + 1));
				currentSigned = 1;
				activity.setSigned(currentSigned);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemResultClick(int type, boolean isSuccess, String response) {
		if (isSuccess) {
			Log.d("安静的美男子", response);
			if (TextUtils.isEmpty(response)) {
				ShowToastUtils.showToast(this, getResources().getString(
						R.string.service_error));
			} else {
				if (type == 0) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Only code "0" with status 1 counts as a successful deletion and closes
						// the screen with a result; status other than 1 shows a failure toast, and
						// any other code shows nothing.
						if (jsonObject.getString("code").equals("0")) {
							if (jsonObject.getInt("status") == 1) {
								// 可以页面跳转了
								ShowToastUtils.showToast(this, "删除社团成功");
								finished();
							} else {
								ShowToastUtils.showToast(this, "删除社团失败");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (type == 1) {
					try {
						// If parsing throws, activity keeps its previous value, which is null on
						// the fetch path because the request is only sent when no activity was
						// passed.
						activity = JsonSameModel
								.getActivityInfo(response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A parsed activity fills the whole screen; otherwise the container is only
					// revealed, with its views left unfilled.
					if(activity != null){
						showActive();
					}else {
						show();
					}

				}
			}
		} else {
			ShowToastUtils.showToast(this,
					getResources().getString(R.string.service_error));
		}
	}

	@Override
	public void onHomePressed() {
		// Both home callbacks only set the flag; the advertisement screen is opened later, in
		// onResume.
		isHomeToResume = true;
	}

	@Override
	public void onHomeLongPressed() {
		isHomeToResume = true;
	}

	/**
	 * The avatars are sized last, after the view data has been filled in and the container has
	 * been made visible.
	 */
	private void showActive(){
		operateView();
		show();
		setParams();
	}
}
