/*
 * Splash screen that decides where the app goes after launch. When the stored splash flag is set
 * it shows the bundled image and opens WelcomeActivity after 3 seconds. Otherwise it shows the
 * saved advertisement image if it is already cached, then after 2 seconds asks the server whether
 * the session is still logged in. Server replies come back through onItemResultClick, keyed by the
 * request type. These replies chain into a password login, the main screen, the profile completion
 * screen or the login screen. The close flag, set by Back, makes those final steps just finish
 * instead of navigating.
 */
package com.dravano.www.communitygeneral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.model.User;
import com.dravano.www.communitygeneral.model.customurl.CustomUrl;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.MyCustomUrl;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.application.SysApplication;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;
import com.dravano.www.communitygeneral.view.LoginAndRegister.PerfectDataActivity;
import com.dravano.www.communitygeneral.welcome.WelcomeActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements
		NetWorktUtil.OnResultClickListener {

	private NetWorktUtil netWorktUtil;
	private DisplayImageOptions options,localImageOptions;
	private ImageView splash_show;
	private Context context;
	private CustomUrl customUrl;
	private int h_width, h_hight;
	/**
	 * Set by onBackPressed; sign() and login() read it so a late network reply finishes the
	 * activity instead of opening a new screen.
	 */
	private boolean close = false;


	private static String CHK_LOGIN_URL = "http://app.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Login&act=chkLogin";
	private static String LOGIN_URL = "https://app.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Login&act=Login";
	private static String LOGIN_DEVICE_TOKEN = "http://app.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Login&act=deviceToken";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		MobclickAgent.updateOnlineConfig(this);
		// If any tracked activity is still alive, this splash closes at once and none of the setup
		// or timers below run.
		if (!isFinish()) {
			finish();
		} else {
			init();
			initView();
			splash();
		}
	}
	
	/**
	 * 判断activity是否全部关闭
	 * @return
	 */
	  private boolean isFinish(){
        // Starts true so an empty activity list counts as all closed; the loop breaks at the first
        // activity that is not finishing.
        boolean isFinish = true;
        int total = SysApplication.getInstance().getActivityList().size();
        for (int i=0;i<total;i++)
        {
            Activity ac = (Activity) SysApplication.getInstance().getActivityList().get(i);
            if (!ac.isFinishing())
            {
                isFinish = false;
                break;
            }
        }
        return  isFinish;
    }

	private void init() {
		context = this;
		options = SetDisplayImageOptions.getDisplayImageOptions(R.color.white);
		localImageOptions = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.splash);
		netWorktUtil = new NetWorktUtil(context);
		// Registering this activity is what routes every request result into onItemResultClick.
		netWorktUtil.setOnResultClickInterface(this);
		
		h_width = UnitTransformUtil.screenWidth(this);
		h_hight = UnitTransformUtil.screenHeight(this);
	}

	private void initView() {
		splash_show = (ImageView) findViewById(R.id.splash_show);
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


	@Override
	public void onBackPressed() {
		close = true;
		super.onBackPressed();
	}

	private void splash() {
		// Bundled image path: no login check is made here, and the task fires once, 3000 ms later,
		// on the Timer's background thread.
		if (SharedPreferenceUtils.getSplash(this)) {
			showLocalImg();
			Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setClass(SplashActivity.this,
							WelcomeActivity.class);
					startActivity(intent);
					finish();
				}
			};
			timer.schedule(task, 3000);
		} else {
			String img = CommunityApi.ICON_HEADER_URL
					+ SharedPreferenceUtils.getGlobalAdvImg(this);
			// The advertisement is only used when its image file already exists in the loader's
			// disk cache; otherwise the local splash image is shown and no click handler is set.
			if (ImageLoader.getInstance().getDiskCache().get(img).exists()) {
				// Link data is copied into customUrl here, before clearGlobalAllInfo below wipes
				// the stored values.
				customUrl = new CustomUrl();
				customUrl.setUrl(SharedPreferenceUtils.getGlobalAdvUrl(this));
				customUrl.setLink_type(SharedPreferenceUtils
						.getGlobalAdvLinkType(this));
				customUrl.setLogin(SharedPreferenceUtils.getGlobalAdvLogin(this));
				ImageLoader.getInstance().displayImage(img, splash_show, options);
				splash_show.setClickable(true);
				// Tapping the advertisement hands customUrl to MyCustomUrl and closes the splash.
				splash_show.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyCustomUrl myCustomUrl = new MyCustomUrl();
						myCustomUrl.exchangeUrl(SplashActivity.this, customUrl,
								SharedPreferenceUtils
										.getGlobalAdvName(SplashActivity.this));
						finish();
					}
				});
			} else {
				showLocalImg();
			}

			Timer timer1 = new Timer();
			TimerTask task1 = new TimerTask() {
				@Override
				public void run() {
					// Request type 0 with no post map; its response arrives in onItemResultClick
					// with type 0.
					ReFreshAndLoadMore.netWork(false, netWorktUtil, 0,
							CHK_LOGIN_URL, null, 1);
				}
			};
			timer1.schedule(task1, 2000);
			// Runs right away, not after the timer, so the next launch sees cleared advertisement
			// info unless it is saved again.
			SharedPreferenceUtils.clearGlobalAllInfo(this);
		}
	}
	
	private void showLocalImg(){
		
		ImageLoader.getInstance().displayImage("", splash_show, localImageOptions);
	}

	@Override
	public void onItemResultClick(int type, boolean isSuccess, String response) {
		if (isSuccess) {
			if (type == 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("0")) {
						if (jsonObject.getJSONObject("data").getInt("login") == 1) {
							login();
						} else {
							String userName = SharedPreferenceUtils
									.getUseName(this);
							String passWord = SharedPreferenceUtils
									.getPassWord(this);
							// Only the password is checked; an empty stored password sends the
							// user to the login screen, otherwise a type 1 login request is posted
							// with the stored credentials.
							if (TextUtils.isEmpty(passWord)) {
								IntentToIntent.intentToLogin(this);
							} else {
								ReFreshAndLoadMore
										.netWork(
												true,
												netWorktUtil,
												1,
												LOGIN_URL,
												CommunityPostMap.login(
														userName, passWord), 1);
							}
						}
					} else {
						// Any code other than "0" from the check is treated like a failed request.
						sign();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					IntentToIntent.intentToLogin(this);
				}
			} else if (type == 1) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					JSONObject jsonObjectData = jsonObject
							.getJSONObject("data");
					if (code.equals("0")) {
						// The returned cookie is saved and the shared User singleton is filled
						// before deciding where to go.
						SharedPreferenceUtils.saveAutoLoginCookies(this,
								jsonObjectData.getString("cookie"));
						JSONObject uinfoObject = jsonObjectData
								.getJSONObject("uinfo");
						User user = User.getInstance();
						user.setId(uinfoObject.getInt("id"));
						user.setUsername(uinfoObject.getString("username"));
						user.setSchoolId(uinfoObject.getInt("school_id"));
						user.setStatus(uinfoObject.getInt("status"));
						user.setVersion(uinfoObject.getString("version"));
						// school_id must be non-zero both as an int and as text. For example, 12
						// opens the main screen, while 0 opens PerfectDataActivity with the stored
						// phone and password.
						if (uinfoObject.getInt("school_id") != 0 && !uinfoObject.getString("school_id").equals("0")) {
							login();
						}else{
							Intent intent = new Intent();
							intent.setClass(this, PerfectDataActivity.class);
							intent.putExtra("phone", SharedPreferenceUtils.getUseName(this));
							intent.putExtra("password", SharedPreferenceUtils.getPassWord(this));
							startActivity(intent);
						}
					} else {
						// A login reply with a non-zero code falls back to the login screen.
						IntentToIntent.intentToLogin(this);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					IntentToIntent.intentToLogin(this);
				}
			} else if (type == 3) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("0")) {
						JSONObject jsonObjectData = jsonObject
								.getJSONObject("data");
						// Only result 1 marks the device token as uploaded; other results leave
						// the flag unchanged.
						if (jsonObjectData.getInt("result") == 1) {
							// 保存上传了设备id
							SharedPreferenceUtils.saveIsDeviceToken(this, true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					IntentToIntent.intentToLogin(this);
				}
			}
		} else {
			// Any failed request, whatever its type, ends in sign().
			sign();
		}
	}

	/**
	 * Exit path for a failed check: finish if the user pressed Back, otherwise open the login
	 * screen.
	 */
	private void sign() {
		if (close) {
			finish();
		} else {
			IntentToIntent.intentToLogin(this);
		}
	}

	/**
	 * Exit path for a valid session: finish if the user pressed Back, otherwise open the main
	 * screen.
	 */
	private void login() {
		if (close) {
			finish();
		} else {
			IntentToIntent.intentToMain(this);
		}
	}
}
