/*
 * Shared base for the club page tests: fixed phone numbers and a password for the leader, a member
 * and one more user, plus steps that set up clubs and membership. Server-only steps log in over
 * HTTP for a cookie, while logInAs goes through the login screen so later screens act as that
 * user. After each test every opened screen is closed, so the next test starts with none open.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.ServerTest;
import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.application.SysApplication;
import com.dravano.www.communitygeneral.view.LoginAndRegister.LoginAndRegisterActivity;

import org.json.JSONObject;
import org.junit.After;

import java.util.concurrent.Callable;

/** 社团页的测试共用的步骤：社长建社团、别人入社、换个用户登录 */
public abstract class ClubPageTest extends ServerTest {

	static final String LEADER = "13800001401";
	static final String MEMBER = "13800001402";
	static final String OTHER = "13800001403";
	static final String PASSWORD = "secret14";

	@After
	public void closeScreens() {
		// exitAll closes every screen the test opened.
		SysApplication.getInstance().exitAll();
	}

	/** 社长在登录页登录（app 里是他），建一个社团；社团的 id */
	int leaderWithClub() throws Exception {
		signIn(LEADER, PASSWORD, "李社长");
		// The club is created over HTTP as the leader, after the app is signed in as him.
		return TestAccounts.createClub(server, LEADER, PASSWORD, "书法协会", "1");
	}

	/** 注册一个用户，按入社申请页发的申请入社，社长同意：他成了社员 */
	void join(int club, String tel, String name) throws Exception {
		TestAccounts.registerWithSchool(server, tel, PASSWORD, name, "1");
		apply(club, tel, "我想学书法");
		// Approval must follow the apply: the leader approves the request that waits.
		TestAccounts.approve(server, LEADER, PASSWORD, club);
	}

	/** 这个用户申请入社，话是 word */
	void apply(int club, String tel, String word) throws Exception {
		String cookie = TestAccounts.login(server, tel, PASSWORD);
		// This is the same form the apply screen sends.
		TestAccounts.post(server, "AssnCreate", "add", CommunityPostMap.addCommunity("" + club, word), cookie);
	}

	/** 服务器把这个用户当社员：他能看社团的通知 */
	boolean isMember(int club, String tel) throws Exception {
		String cookie = TestAccounts.login(server, tel, PASSWORD);
		try {
			TestAccounts.post(server, "AssnMsg", "affList", CommunityPostMap.msgList("" + club), cookie);
			return true;
		} catch (AssertionError refused) {
			return false;
		}
	}

	/** 已注册的用户在登录页登录，之后 app 里是他 */
	static void logInAs(String tel) throws Exception {
		Activity login = open(LoginAndRegisterActivity.class);
		type(login, R.id.edit_phone_number, tel);
		type(login, R.id.edit_password, PASSWORD);
		click(login, R.id.button_liji_change);
		// The Intent of the screen that the login opens is not used; only the change of the app's
		// user matters.
		nextScreen(login);
	}

	/** 社团主页打开通知页的 Intent */
	static Intent noticesOf(int club, boolean manager) {
		// The name is fixed to the one every club in these tests is created with.
		return new Intent().putExtra("id", club).putExtra("name", "书法协会").putExtra("manager", manager);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void waitForText(final Activity activity, final int id, final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(activity, id).equals(text);
			}
		});
	}
}
