/*
 * Shows a three-page intro pager whose start button is visible only on the last page. Tapping the
 * button marks the intro as seen and sends a login-state check through NetWorktUtil. Replies come
 * back to onItemResultClick, keyed by request type. Type 0 is the check: it opens the main screen,
 * sends a type 1 login with the saved credentials, or goes to login. Type 1 stores the cookie,
 * fills the User instance and opens the main screen or the profile screen. A failed request or an
 * unparsable reply goes to the login screen.
 */
package com.dravano.www.communitygeneral.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.model.User;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.view.LoginAndRegister.PerfectDataActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一次打开时的引导页：几页介绍，最后一页的按钮进入应用。
 * 进入时和SplashActivity一样：先查登录状态，已登录进首页，有保存的密码就自动登录，否则去登录界面。
 */
public class WelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		NetWorktUtil.OnResultClickListener {

	/**
	 * Endpoint for the login-state check; its reply is handled as request type 0.
	 */
	private static String CHK_LOGIN_URL = "http://app.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Login&act=chkLogin";
	/**
	 * Endpoint for the automatic login with saved credentials; its reply is handled as request
	 * type 1.
	 */
	private static String LOGIN_URL = "https://app.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Login&act=Login";

	//每页的文字和底色
	private static final int[] PAGE_TEXTS = {R.string.welcome_page_one, R.string.welcome_page_two, R.string.welcome_page_three};
	/**
	 * Indexed by page position in parallel with PAGE_TEXTS, so both arrays must keep the same
	 * length or instantiateItem reads past the end.
	 */
	private static final int[] PAGE_COLORS = {R.color.z0093ff, R.color.z76D358, R.color.zFFB258};

	private ViewPager viewPager_welcome;
	private Button button_welcome_start;
	private NetWorktUtil netWorktUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		netWorktUtil = new NetWorktUtil(this);
		// Registering this activity routes the replies of both requests into onItemResultClick.
		netWorktUtil.setOnResultClickInterface(this);
		viewPager_welcome = (ViewPager) findViewById(R.id.viewPager_welcome);
		button_welcome_start = (Button) findViewById(R.id.button_welcome_start);
		button_welcome_start.setOnClickListener(this);
		// Hidden at start because the pager opens on page 0 and onPageSelected is not called for
		// that initial page.
		button_welcome_start.setVisibility(View.GONE);
		viewPager_welcome.setAdapter(new WelcomePagerAdapter());
		viewPager_welcome.setOnPageChangeListener(this);
	}

	@Override
	protected void onResume() {
		// Umeng session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// 引导页已看过，以后启动不再显示
		SharedPreferenceUtils.saveSplash(this, false);
		// Request type 0 tags the reply as the login-state check. Each tap sends a new request.
		ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, CHK_LOGIN_URL, null, 1);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// 只有最后一页显示进入按钮
		button_welcome_start.setVisibility(position == PAGE_TEXTS.length - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onItemResultClick(int type, boolean isSuccess, String response) {
		// A failed request of either type goes to login before any parsing.
		if (!isSuccess) {
			IntentToIntent.intentToLogin(this);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (type == 0) {
				// Counts as logged in only when code is the string "0" and data.login is 1. For
				// example, code "0" with login 0 falls through to the saved-password path.
				if (jsonObject.getString("code").equals("0")
						&& jsonObject.getJSONObject("data").getInt("login") == 1) {
					IntentToIntent.intentToMain(this);
				} else {
					String passWord = SharedPreferenceUtils.getPassWord(this);
					// TextUtils.isEmpty is true for both null and "", and either means there is
					// nothing to log in with.
					if (TextUtils.isEmpty(passWord)) {
						IntentToIntent.intentToLogin(this);
					} else {
						// The reply returns to this method as type 1, using the stored user name
						// and password.
						ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, LOGIN_URL,
								CommunityPostMap.login(SharedPreferenceUtils.getUseName(this), passWord), 1);
					}
				}
			} else if (type == 1) {
				if (jsonObject.getString("code").equals("0")) {
					JSONObject jsonObjectData = jsonObject.getJSONObject("data");
					// The cookie is stored before uinfo is read, so if a later field is missing
					// the cookie stays saved while the catch sends the user to login.
					SharedPreferenceUtils.saveAutoLoginCookies(this, jsonObjectData.getString("cookie"));
					JSONObject uinfoObject = jsonObjectData.getJSONObject("uinfo");
					User user = User.getInstance();
					user.setId(uinfoObject.getInt("id"));
					user.setUsername(uinfoObject.getString("username"));
					user.setSchoolId(uinfoObject.getInt("school_id"));
					user.setStatus(uinfoObject.getInt("status"));
					user.setVersion(uinfoObject.getString("version"));
					if (uinfoObject.getInt("school_id") != 0) {
						IntentToIntent.intentToMain(this);
					} else {
						// 还没有选学校，先完善资料
						Intent intent = new Intent();
						intent.setClass(this, PerfectDataActivity.class);
						// Hands the stored user name as "phone" and the password as "password" to
						// the profile screen.
						intent.putExtra("phone", SharedPreferenceUtils.getUseName(this));
						intent.putExtra("password", SharedPreferenceUtils.getPassWord(this));
						startActivity(intent);
						// Finishing removes the intro from the back stack.
						finish();
					}
				} else {
					IntentToIntent.intentToLogin(this);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing key or a wrong value type makes getString or getInt throw, and that also
			// ends at the login screen.
			IntentToIntent.intentToLogin(this);
		}
	}

	/**
	 * 引导页的页面，每页一段文字
	 */
	class WelcomePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGE_TEXTS.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own TextView, so identity comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a centered TextView built in code, with white text on that page's
			// colour.
			TextView textView = new TextView(WelcomeActivity.this);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(24);
			textView.setTextColor(getResources().getColor(R.color.white));
			textView.setBackgroundColor(getResources().getColor(PAGE_COLORS[position]));
			textView.setText(PAGE_TEXTS[position]);
			// The view is both added and returned as the key, and destroyItem removes that same
			// object.
			container.addView(textView);
			return textView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
