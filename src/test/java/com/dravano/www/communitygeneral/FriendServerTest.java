/*
 * Registers users on the test server and drives the app the way a user would. logIn goes through
 * the login screen to the main screen, opens the personal tab, and polls until the locally stored
 * user id equals the server's. openNext opens whatever explicit Intent a screen last started.
 * share posts a nearby entry with a generated bitmap through the app's own uploader and waits for
 * its callback. openPost, waitForText and hasText look for visible text in the view tree.
 */
package com.dravano.www.communitygeneral;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.application.SysApplication;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.HttpUrlConnectionUpLoad;
import com.dravano.www.communitygeneral.view.LoginAndRegister.LoginAndRegisterActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** 好友、私信、周边和反馈的测试共用的：注册和登录用户、打开下一个界面、加好友、分享周边 */
public abstract class FriendServerTest extends ServerTest {

	@After
	public void closeScreens() {
		// 停掉主界面的心跳线程，关掉这次打开的界面
		SysApplication.getInstance().exit();
		SysApplication.getInstance().exitAll();
	}

	/** 注册好、完善了资料（学校 1）的用户；他在服务器上的 id */
	protected int user(String tel, String password, String name) throws Exception {
		TestAccounts.registerWithSchool(server, tel, password, name, "1");
		// The id is read back from the server's own record of the user.
		return server.userData(tel).getInt("id");
	}

	/** 用户在登录页登录，进主界面，点开"我的"，等个人中心的资料存到本地 */
	protected Activity logIn(String tel, String password) throws Exception {
		Activity login = Robolectric.buildActivity(LoginAndRegisterActivity.class, new Intent()).setup().get();
		type(login, R.id.edit_phone_number, tel);
		type(login, R.id.edit_password, password);
		click(login, R.id.button_liji_change);
		// Login leads to the main screen, whose tab is then clicked.
		final Activity main = openNext(login);
		click(main, R.id.linear_myself);
		final int id = server.userData(tel).getInt("id");
		// The profile is saved after the tab opens, not at once. Waiting until the stored id
		// equals the server's ensures later screens act as this user.
		waitFor("the profile of " + tel, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SharedPreferenceUtils.getUserId(main) == id;
			}
		});
		return main;
	}

	/** activity 打开的下一个界面，照它的 Intent 打开 */
	@SuppressWarnings("unchecked")
	protected static Activity openNext(Activity activity) throws Exception {
		Intent next = nextScreen(activity);
		// Takes the class name from the Intent's component, so the Intent must be explicit. The
		// unchecked cast assumes that class is an Activity.
		return open((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
	}

	/** 登录的用户分享一条带一张图的，照分享页那样上传 */
	protected void share(String title) throws Exception {
		// A one-element array lets the anonymous listener hand the reply out of its callback.
		final String[] answer = new String[1];
		HttpUrlConnectionUpLoad upLoad = new HttpUrlConnectionUpLoad();
		upLoad.setOnResponsedInterface(new HttpUrlConnectionUpLoad.OnResponsedListener() {
			@Override
			public void onResponsedListener(String response) {
				answer[0] = response;
			}
		});
		// A blank 40x30 bitmap is enough for the single image.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		upLoad.upLoad(RuntimeEnvironment.getApplication(), "http://gateway.example/api/gateway.php?ctl=UserNear&act=addNear",
				CommunityPostMap.addNear(title, "环境安静，适合看书", "咖啡", "图书馆东门", "5"), Arrays.asList(bitmap));
		waitFor("the share", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return answer[0] != null;
			}
		});
		// Success is recognised only by the reply text containing a code of "0" as a string. Any
		// other reply fails and shows the reply in the message.
		if (!answer[0].contains("\"code\":\"0\"")) {
			throw new AssertionError("UserNear/addNear refused: " + answer[0]);
		}
	}

	/** 在周边列表（NearByActivity）里点开标题是 title 的一条 */
	protected static Activity openPost(Activity nearby, String title) throws Exception {
		ListView list = (ListView) nearby.findViewById(R.id.list_view_show);
		// Waits until the title appears somewhere inside the list.
		waitForText(list, title);
		// Clicks position 0, so the wanted post must be the first row.
		list.performItemClick(null, 0, 0);
		return openNext(nearby);
	}

	/** 等到 view 下有一个文字是 text 的 TextView */
	protected static void waitForText(final View view, final String text) throws Exception {
		waitFor("the text " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return hasText(view, text);
			}
		});
	}

	/** view 下有一个看得见的、文字是 text 的 TextView */
	protected static boolean hasText(View view, String text) {
		// A view that is not visible hides its whole subtree, so the search stops there.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			// Searches the children depth first and returns at the first match.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
