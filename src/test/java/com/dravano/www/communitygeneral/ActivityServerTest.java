/*
 * Base for tests of club activities against the test server. A leader registers and creates a
 * club, creates activities by sending the multipart form that the app's create screen builds, and
 * users sign up through the consult form. Other helpers drive the app's own screens: log in
 * through the login screen, give IntentToIntent a blank activity to start from, fetch a user's
 * tickets, and poll until a list or text view reaches an expected state. The server field and the
 * waitFor, open, type, click and nextScreen helpers come from ServerTest, and closeScreens runs
 * after each test.
 */
package com.dravano.www.communitygeneral;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.application.SysApplication;
import com.dravano.www.communitygeneral.view.LoginAndRegister.LoginAndRegisterActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 活动这一块的测试：社长建社团、发起活动，用户报名，都按 app 的界面发的表单走服务器；再从 app 的界面看。
 */
public abstract class ActivityServerTest extends ServerTest {

	protected static final String LEADER = "13800001501";
	protected static final String LEADER_PASSWORD = "leader15";
	protected static final String TEL = "13800001502";
	protected static final String PASSWORD = "secret15";

	@After
	public void closeScreens() {
		// 停掉主界面的心跳线程，关掉这次打开的界面
		SysApplication.getInstance().exit();
		SysApplication.getInstance().exitAll();
	}

	/** 社长（学校 1）注册，建一个社团；社团 id */
	protected int leaderWithClub() throws Exception {
		TestAccounts.registerWithSchool(server, LEADER, LEADER_PASSWORD, "张社长", "1");
		return TestAccounts.createClub(server, LEADER, LEADER_PASSWORD, "摄影社", "文化艺术");
	}

	/** 社长在社团里发起一个明天开始、后天结束、限 30 人的活动，按发起活动的界面发的表单（带一张封面）；活动 id */
	protected int createActivity(int clubId, String title, String costType, String cost) throws Exception {
		String cookie = TestAccounts.login(server, LEADER, LEADER_PASSWORD);
		// The server takes times in seconds, so 86400 is one day.
		long now = System.currentTimeMillis() / 1000;
		// The map comes from the app's own CommunityPostMap, so its field names match what the app
		// sends.
		Map<String, String> form = CommunityPostMap.createActive(clubId + "", title, title + "，欢迎参加", "s", "未名湖畔",
				now + 86400 + "", now + 2 * 86400 + "", "30", cost, costType, "1", "0");
		String boundary = "----ActivityTestBoundary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Each field becomes one part: a boundary line, a Content-Disposition header with the
		// name, a blank line, the value and a CRLF.
		for (Map.Entry<String, String> field : form.entrySet()) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
					+ field.getValue() + "\r\n").getBytes("UTF-8"));
		}
		// One file part named file0 whose body is the literal bytes "cover", followed by the
		// closing boundary that ends in "--".
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file0\"; filename=\"image_0.png\"\r\n"
				+ "Content-Type: image/png\r\n\r\ncover\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
				+ "/api/gateway.php?ctl=Activity&act=create").openConnection();
		connection.setDoOutput(true);
		// The session cookie from login makes the request come from the leader.
		connection.setRequestProperty("Cookie", cookie);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// setDoOutput makes the request a POST. Writing the body and then opening the input stream
		// sends it and waits for the reply.
		connection.getOutputStream().write(body.toByteArray());
		JSONObject answer = new JSONObject(TestAccounts.read(connection.getInputStream()));
		// Expects a JSON reply with data.id. If the key is missing, a JSONException is thrown and
		// the test fails.
		return answer.getJSONObject("data").getInt("id");
	}

	/** 用户报名：咨询页提交的表单（ActivityConsult/focus） */
	protected void signUp(String tel, String password, int activityId) throws Exception {
		String cookie = TestAccounts.login(server, tel, password);
		TestAccounts.post(server, "ActivityConsult", "focus", CommunityPostMap.focusActive(activityId + "", "几点集合？"), cookie);
	}

	/** 已注册的用户在登录页登录（之后 app 用他的会话）；登录页启动的下一个界面 */
	protected static Intent logInApp(String tel, String password) throws Exception {
		Activity login = open(LoginAndRegisterActivity.class);
		type(login, R.id.edit_phone_number, tel);
		type(login, R.id.edit_password, password);
		click(login, R.id.button_liji_change);
		// Returns the Intent rather than an opened screen, so the test can first check where login
		// leads.
		return nextScreen(login);
	}

	/** 一个空白界面，交给 IntentToIntent 去启动下一个界面 */
	protected static Activity caller() {
		// setup takes the activity through create, start and resume, so it can start other
		// activities.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** 这个用户 UserTicket/getList 答的票券（status 0 未使用） */
	protected JSONArray tickets(String tel, String password) throws Exception {
		String cookie = TestAccounts.login(server, tel, password);
		// The ticket rows are nested two levels deep, under data.data.
		return TestAccounts.post(server, "UserTicket", "getList", CommunityPostMap.getUserTicketsList("0"), cookie)
				.getJSONObject("data").getJSONArray("data");
	}

	/** 等列表有 count 行（不算表头） */
	protected static void waitForRows(final AdapterView<?> list, final int count) throws Exception {
		waitFor(count + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter is read again on each poll, because the screen may set it later.
				ListAdapter adapter = (ListAdapter) list.getAdapter();
				// A list with header views wraps its adapter, and unwrapping it keeps header rows
				// out of the count.
				if (adapter instanceof HeaderViewListAdapter) {
					adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
				}
				return adapter != null && adapter.getCount() == count;
			}
		});
	}

	/** 等界面上这个 TextView 显示 text */
	protected static void waitForText(final Activity activity, final int id, final String text) throws Exception {
		waitFor("the text " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The view is looked up on each poll. An id that is missing from the layout makes
				// this throw.
				return text.equals(((TextView) activity.findViewById(id)).getText().toString());
			}
		});
	}
}
