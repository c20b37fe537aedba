/*
 * Fills in the profile screen that follows registration and checks what reaches the server. A
 * school is either the default of the school popup or typed on a separate custom-school screen
 * whose result is handed back by hand; area and entrance time come from popups found through
 * latestPopup. One test checks each field's local message in turn, and one reaches the screen from
 * the splash after a relaunch with saved credentials.
 */
package com.dravano.www.communitygeneral.view.LoginAndRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.ServerTest;
import com.dravano.www.communitygeneral.SplashActivity;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.application.SysApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

public class PerfectDataTest extends ServerTest {

	/**
	 * Account each test registers fresh, with the password the profile screen receives.
	 */
	private static final String TEL = "13800000011";
	private static final String PASSWORD = "secret11";

	@Test
	public void theProfileWithAListedSchoolIsStoredAndTheMainScreenFollows() throws Exception {
		Activity perfect = openAfterRegister();
		type(perfect, R.id.edit_name, "李雷");
		chooseArea(perfect);
		click(perfect, R.id.linear_choose_school);
		// Accepts the popup's default school, which the server stores as id 9.
		clickInPopup(R.id.text_yes);
		assertEquals("北京协和医学院", text(perfect, R.id.text_choose_school));
		chooseEntranceTime(perfect);
		type(perfect, R.id.edit_qq, "123456");
		type(perfect, R.id.edit_mailbox, "lilei@example.com");
		click(perfect, R.id.button_liji_change);

		assertEquals(MainActivity.class.getName(), nextScreen(perfect).getComponent().getClassName());
		JSONObject stored = server.userData(TEL);
		assertEquals("李雷", stored.getString("name"));
		assertEquals(9, stored.getInt("school_id"));
		assertEquals("123456", stored.getString("qq"));
		assertEquals("lilei@example.com", stored.getString("mail"));
	}

	@Test
	public void aSchoolNotInTheListIsTypedOnTheCustomSchoolScreen() throws Exception {
		Activity perfect = openAfterRegister();
		type(perfect, R.id.edit_name, "韩梅梅");
		chooseArea(perfect);
		click(perfect, R.id.linear_choose_school);
		// Tapping the popup's title instead leads to the custom-school screen, started for a
		// result.
		clickInPopup(R.id.text_title);
		Intent request = nextScreen(perfect);
		assertEquals(CustomSchoolActivity.class.getName(), request.getComponent().getClassName());

		Activity custom = open(CustomSchoolActivity.class, request);
		click(custom, R.id.button_apply);
		// An empty school name is refused on the custom screen itself.
		waitForToast(custom.getString(R.string.school_name_can_not_null));
		type(custom, R.id.edit_school_name, "自由学院");
		click(custom, R.id.button_apply);
		ShadowActivity result = shadowOf(custom);
		// The two screens run apart, so the custom screen's result code and intent are passed to
		// the profile screen as its activity result; that puts the typed name in the school field.
		shadowOf(perfect).receiveResult(request, result.getResultCode(), result.getResultIntent());
		assertEquals("自由学院", text(perfect, R.id.text_choose_school));
		chooseEntranceTime(perfect);
		click(perfect, R.id.button_liji_change);

		assertEquals(MainActivity.class.getName(), nextScreen(perfect).getComponent().getClassName());
		assertEquals("韩梅梅", server.userData(TEL).getString("name"));
		// Any positive id shows the typed school was stored for the user.
		assertTrue(server.userData(TEL).getInt("school_id") > 0);
	}

	@Test
	public void theScreenChecksEachFieldBeforeSending() throws Exception {
		Activity perfect = openAfterRegister();
		String please = perfect.getString(R.string.please);
		click(perfect, R.id.button_liji_change);
		waitForToast(perfect.getString(R.string.user_name_not_null));
		// Seven characters trip the name-length message.
		type(perfect, R.id.edit_name, "一二三四五六七");
		click(perfect, R.id.button_liji_change);
		waitForToast(perfect.getString(R.string.user_name_length));
		type(perfect, R.id.edit_name, "李雷");
		click(perfect, R.id.button_liji_change);
		waitForToast(please + perfect.getString(R.string.choose_area));
		// Choosing a school before an area is refused.
		click(perfect, R.id.linear_choose_school);
		waitForToast(perfect.getString(R.string.please_choose_your_address));

		chooseArea(perfect);
		click(perfect, R.id.button_liji_change);
		waitForToast(please + perfect.getString(R.string.choose_your_school));
		click(perfect, R.id.linear_choose_school);
		clickInPopup(R.id.text_yes);
		click(perfect, R.id.button_liji_change);
		waitForToast(please + perfect.getString(R.string.choose_your_entrance_time));

		chooseEntranceTime(perfect);
		// An address with no domain suffix is refused.
		type(perfect, R.id.edit_mailbox, "lilei@example");
		click(perfect, R.id.button_liji_change);
		waitForToast(perfect.getString(R.string.mail_check_failed));
		// The mail is cleared so the next message can only come from the four-digit QQ.
		type(perfect, R.id.edit_mailbox, "");
		type(perfect, R.id.edit_qq, "1234");
		click(perfect, R.id.button_liji_change);
		waitForToast(perfect.getString(R.string.qq_length_failed));

		// After every refused submit no screen has started and the server still has the empty name
		// registration left.
		assertEquals(null, shadowOf(perfect).getNextStartedActivity());
		assertEquals("", server.userData(TEL).getString("name"));
	}

	@Test
	public void afterARelaunchWithAnExpiredSessionTheSplashLeadsToAProfileThatCompletes() throws Exception {
		TestAccounts.register(server, TEL, PASSWORD);
		// 注册后没完善资料就关了 app：存着手机号和密码，会话已过期
		SysApplication.getInstance().exitAll();
		SharedPreferenceUtils.saveSplash(RuntimeEnvironment.getApplication(), false);
		SharedPreferenceUtils.saveUseMsg(RuntimeEnvironment.getApplication(), TEL, PASSWORD, "1.0");
		// The stored account's profile is still empty, so the splash leads to the profile screen.
		Intent next = nextScreen(open(SplashActivity.class));
		assertEquals(PerfectDataActivity.class.getName(), next.getComponent().getClassName());

		Activity perfect = open(PerfectDataActivity.class, next);
		type(perfect, R.id.edit_name, "李雷");
		chooseArea(perfect);
		click(perfect, R.id.linear_choose_school);
		clickInPopup(R.id.text_yes);
		chooseEntranceTime(perfect);
		click(perfect, R.id.button_liji_change);
		assertEquals(MainActivity.class.getName(), nextScreen(perfect).getComponent().getClassName());
		assertEquals("李雷", server.userData(TEL).getString("name"));
	}

	/** 注册后进完善资料，和注册页打开它时一样带上手机号和密码 */
	private Activity openAfterRegister() throws Exception {
		// Registers first, so the server has the account the profile is saved to.
		TestAccounts.register(server, TEL, PASSWORD);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerfectDataActivity.class);
		intent.putExtra("phone", TEL);
		intent.putExtra("password", PASSWORD);
		return open(PerfectDataActivity.class, intent);
	}

	/** 地区弹窗隔半秒才出来，选默认的第一个区县 */
	private void chooseArea(Activity perfect) throws Exception {
		click(perfect, R.id.linear_choose_area);
		// Accepts the first county offered; the address text shows the popup closed with it.
		clickInPopup(R.id.text_yes);
		assertEquals("北京市北京市东城区", text(perfect, R.id.text_choose_address));
	}

	/** 入学时间弹窗点"确定"，取默认的今天 */
	private void chooseEntranceTime(Activity perfect) throws Exception {
		click(perfect, R.id.linear_entrance_time);
		// The picker's confirm button is found by its text in the popup's content.
		clickText(latestPopup().getContentView(), "确定");
	}

	private void clickInPopup(int id) throws Exception {
		latestPopup().getContentView().findViewById(id).performClick();
	}

	private static PopupWindow latestPopup() throws Exception {
		// A one-element array lets the polling callback hand the popup out, since a local it
		// captures must be final.
		final PopupWindow[] popup = new PopupWindow[1];
		waitFor("a popup window", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				// A popup that exists but isn't showing yet isn't enough; polling goes on until it
				// is shown.
				return popup[0] != null && popup[0].isShowing();
			}
		});
		return popup[0];
	}


	/**
	 * Reads a TextView's current text as a String.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
