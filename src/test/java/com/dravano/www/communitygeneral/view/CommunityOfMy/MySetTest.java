/*
 * Tests the settings screen against the local server. Logging out ends the session on the server;
 * the about screen compares the app version with the server's "version"; the school database check
 * compares with the server's "dbVersion" and hands a download to the system DownloadManager. logIn
 * registers and logs in through the UI, which leaves the session cookie in shared preferences.
 * chkLogin then asks the server directly whether that cookie is still known.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.widget.TextView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.ServerTest;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.view.LoginAndRegister.LoginAndRegisterActivity;
import com.dravano.www.communitygeneral.view.LoginAndRegister.RegisterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.CommunityServer;

/** 设置页：退出登录、关于、学校库的检查和下载 */
public class MySetTest extends ServerTest {

	static final String TEL = "13800000001";
	static final String PASSWORD = "secret1";

	@Test
	public void logOutGoesToTheLoginScreenAndTheServerForgetsTheSession() throws Exception {
		logIn(server, TEL, PASSWORD);
		// The cookie is captured before logout so the same session can be checked afterwards.
		String cookie = SharedPreferenceUtils.getCookies(RuntimeEnvironment.getApplication());
		assertEquals(1, chkLogin(server, cookie));

		MySetActivity set = open(MySetActivity.class);
		click(set, R.id.linear_exit);
		clickInDialog("确认退出");
		assertEquals(LoginAndRegisterActivity.class.getName(), nextScreen(set).getComponent().getClassName());
		// After logout the server no longer recognises the saved cookie.
		assertEquals(0, chkLogin(server, cookie));
	}

	@Test
	public void aboutShowsTheVersionAndWhetherTheServerHasANewerOne() throws Exception {
		logIn(server, TEL, PASSWORD);
		MySetActivity set = open(MySetActivity.class);
		click(set, R.id.linear_about_community);
		// The about screen is built from the intent the settings screen started.
		final Activity about = open(AboutCommunityGeneralActivity.class, nextScreen(set));
		assertEquals("社团通 2.80", text(about, R.id.text_version));

		click(about, R.id.linear_check);
		// The server's initial version is not newer than the app's; setting "23.0" makes it newer.
		waitForToast("已是最新版本");
		server.set("version", "23.0");
		click(about, R.id.linear_check);
		// A newer version is reported in the text_latest view, not in a toast, so the test polls
		// that text.
		waitFor("有新版本", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(about, R.id.text_latest).equals("有新版本");
			}
		});
	}

	@Test
	public void theSchoolDatabaseCheckDownloadsTheServersNewerDatabase() throws Exception {
		logIn(server, TEL, PASSWORD);
		MySetActivity set = open(MySetActivity.class);
		// The local database version is shown as V2.71. The first check finds the server's version
		// current, and raising dbVersion to "2.72" triggers the download path.
		assertEquals("V2.71", text(set, R.id.text_school_sqlite_update));
		click(set, R.id.linear_school_sqlite_update);
		clickInDialog("确定");
		waitForToast("学校信息已是最新");

		server.set("dbVersion", "2.72");
		click(set, R.id.linear_school_sqlite_update);
		clickInDialog("确定");
		// 手机的存储卡在
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The download screen is built from the intent the settings screen started, after storage
		// has been marked as mounted.
		Activity download = open(DownloadSchoolVersionActivity.class, nextScreen(set));

		// Robolectric 的 DownloadManager 只收下请求，不下载：app 交给系统的是服务器说的学校库地址
		Cursor downloads = ((DownloadManager) download.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
		// Exactly one download request was handed to the system.
		assertEquals(1, downloads.getCount());
		downloads.moveToFirst();
		String uri = downloads.getString(downloads.getColumnIndex(DownloadManager.COLUMN_URI));
		assertEquals("http://127.0.0.1:" + server.port() + "/attr/school.db", uri);
		// The destination is zs.sqlite in the Download directory.
		assertTrue(downloads.getString(downloads.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).endsWith("/Download/zs.sqlite"));
		InputStream in = new URL(uri).openStream();
		// Reading the served file directly confirms it starts with the standard SQLite header
		// text.
		assertEquals("SQLite format 3", new String(in.readAllBytes(), 0, 15, "UTF-8"));
		in.close();
	}

	/** 在注册页注册，再在登录页登录：之后本地存着会话、手机号和密码 */
	public static void logIn(CommunityServer server, String tel, String password) throws Exception {
		Activity register = open(RegisterActivity.class);
		type(register, R.id.edit_phone_number, tel);
		// Tapping the code button makes the server generate a code, which lastVcode reads back for
		// this phone number.
		click(register, R.id.text_yan_zheng_ma);
		waitForToast("验证码已发送");
		type(register, R.id.edit_yan_zheng_ma, server.lastVcode(tel));
		type(register, R.id.edit_set_pass_word, password);
		click(register, R.id.button_liji_change);
		// nextScreen takes the screen started by registration, so registration must succeed before
		// the login screen is used.
		nextScreen(register);

		Activity login = open(LoginAndRegisterActivity.class);
		type(login, R.id.edit_phone_number, tel);
		type(login, R.id.edit_password, password);
		click(login, R.id.button_liji_change);
		nextScreen(login);
	}

	/** 服务器对这个会话的 Login/chkLogin：1 认得，0 不认得 */
	static int chkLogin(CommunityServer server, String cookie) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
				+ "/api/gateway.php?ctl=Login&act=chkLogin").openConnection();
		connection.setRequestProperty("Cookie", cookie);
		// A Scanner with the "\\A" delimiter reads the whole response body as one token.
		String answer = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		// The answer is at data.login.
		return new JSONObject(answer).getJSONObject("data").getInt("login");
	}


	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
