/*
 * Follows a club's sign-up for a project. The project info button opens the sign-up web page;
 * since the WebView does not fetch it, the test loads the same URL itself, checks that the form
 * names the user's club, and submits it with the page's session cookie. The main screen's
 * my-projects tab then shows the project with one participant, its participant link opens the held
 * list with the club's details, and a pull-to-refresh keeps the same texts.
 */
package com.dravano.www.communitygeneral.view.CommunityOfActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.fragment.FragmentOfProjectList;
import com.dravano.www.communitygeneral.view.WebView.ProjectWebInfo;

import org.json.JSONObject;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

import library.PullToRefreshListView;

/** 社团报名参加项目：我的项目和参与的社团 */
public class ProjectJoinTest extends ProjectScreens {

	@Test
	public void aClubSignedUpForAProjectShowsUnderMyProjectsWithTheClub() throws Exception {
		// The main screen is opened only after the join, so its list loads with the sign-up in it.
		Intent toMain = signIn();
		int club = TestAccounts.createClub(server, TEL, PASSWORD, "街舞社", "1");

		// 项目信息页的"报名"打开报名网页，网页替社团报名
		ProjectInfoActivity info = projectInfo(1, DANCE);
		click(info, R.id.linear_bao_ming);
		Intent signUp = nextScreen(info);
		assertEquals(ProjectWebInfo.class.getName(), signUp.getComponent().getClassName());
		assertEquals("baoMing", signUp.getStringExtra("type"));
		assertEquals(1, signUp.getIntExtra("id", 0));
		// 报名网页（这台服务器的）从 app 加在地址上的 uid_ 认出用户，给他管理的社团一个报名表单，表单带着网页给的会话提交
		ProjectWebInfo page = open(ProjectWebInfo.class, signUp);
		// The last URL the WebView was told to load is fetched directly from the test server.
		HttpURLConnection served = (HttpURLConnection) new URL(shadowOf((WebView) page.findViewById(R.id.webView_content_show))
				.getLastLoadedUrl()).openConnection();
		// The \A delimiter makes Scanner return the whole body as one token.
		String form = new Scanner(served.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		// The form is the assertion message so a failure shows it; & appears as &amp; because it
		// sits inside HTML.
		assertTrue(form, form.contains("action=\"/api/gateway.php?ctl=Project&amp;act=join\"")
				&& form.contains("name=\"a_id\" value=\"" + club + "\""));
		// The page's Set-Cookie carries the session the form submits with; code "0" is success.
		assertEquals("0", join(served.getHeaderField("Set-Cookie"), 1, club).getString("code"));

		MainActivity main = open(MainActivity.class, toMain);
		click(main, R.id.linear_activity);
		assertTrue(clickText(main.findViewById(R.id.linear_activity_tab), "我的项目"));
		FragmentOfProjectList mine = fragment(main, FragmentOfProjectList.class, 1);
		ListView list = ((PullToRefreshListView) mine.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitForRows(list, 1);
		assertTrue(texts(row(list, 0)).containsAll(Arrays.asList(DANCE, "参与(1)")));

		assertTrue(clickText(row(list, 0), "参与(1)"));
		Intent clubs = nextScreen(main);
		assertEquals(MyHoldActiveActivity.class.getName(), clubs.getComponent().getClassName());
		MyHoldActiveActivity held = open(MyHoldActiveActivity.class, clubs);
		waitForTexts(held, DANCE, "街舞社", NAME, "报名人数：1人",
				"截止时间： " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(1464710400000L)));
		// 下拉刷新，列表重用行
		pullDown((PullToRefreshListView) held.findViewById(R.id.pull_refresh_list));
		waitForTexts(held, "街舞社", "报名人数：1人");
	}

	/** 报名网页的表单带着会话 cookie 发的报名（Project/join：项目 pid，社团 a_id）；服务器的回答 */
	private JSONObject join(String cookie, int project, int club) throws Exception {
		// setDoOutput plus writing a body makes HttpURLConnection send a POST.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
				+ "/api/gateway.php?ctl=Project&act=join").openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Cookie", cookie);
		OutputStream out = connection.getOutputStream();
		// A form-urlencoded body; encoding the numeric club id leaves it unchanged.
		out.write(("pid=" + project + "&a_id=" + URLEncoder.encode("" + club, "UTF-8")).getBytes("UTF-8"));
		out.close();
		// Throws if the reply is not a JSON object.
		return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/** 手指在列表上往下拉 150dp（列表在顶上时是刷新） */
	private static void pullDown(View list) {
		// Unlike the forum drag, this one starts at the list's top edge with a single 150dp move;
		// it refreshes only if the list is already at the top.
		float x = list.getWidth() / 2f;
		float dy = 150 * list.getResources().getDisplayMetrics().density;
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 0, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x, dy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, dy, 0));
	}
}
