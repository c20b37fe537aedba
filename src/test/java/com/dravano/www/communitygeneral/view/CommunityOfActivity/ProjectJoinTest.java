package com.dravano.www.communitygeneral.view.CommunityOfActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.fragment.FragmentOfProjectList;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.view.WebView.ProjectWebInfo;

import org.json.JSONObject;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Scanner;

import library.PullToRefreshListView;

/** 社团报名参加项目：我的项目和参与的社团 */
public class ProjectJoinTest extends ProjectScreens {

	@Test
	public void aClubSignedUpForAProjectShowsUnderMyProjectsWithTheClub() throws Exception {
		Intent toMain = signIn();
		int club = TestAccounts.createClub(server, TEL, PASSWORD, "街舞社", "1");

		// 项目信息页的"报名"打开报名网页，网页替社团报名
		ProjectInfoActivity info = projectInfo(1, DANCE);
		click(info, R.id.linear_bao_ming);
		Intent signUp = nextScreen(info);
		assertEquals(ProjectWebInfo.class.getName(), signUp.getComponent().getClassName());
		assertEquals("baoMing", signUp.getStringExtra("type"));
		assertEquals(1, signUp.getIntExtra("id", 0));
		// 报名网页（这台服务器的）给用户管理的社团一个报名表单
		ProjectWebInfo page = open(ProjectWebInfo.class, signUp);
		HttpURLConnection served = (HttpURLConnection) new URL(shadowOf((WebView) page.findViewById(R.id.webView_content_show))
				.getLastLoadedUrl()).openConnection();
		served.setRequestProperty("Cookie", SharedPreferenceUtils.getCookies(page));
		String form = new Scanner(served.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(form, form.contains("action=\"/api/gateway.php?ctl=Project&amp;act=join\"")
				&& form.contains("name=\"a_id\" value=\"" + club + "\""));
		assertEquals("0", join(TEL, PASSWORD, 1, club).getString("code"));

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
		waitForTexts(held, DANCE, "街舞社", NAME, "报名人数：1人");
	}

	@Test
	public void aClubSignsUpOnceAndOnlyItsManagersSignItUp() throws Exception {
		signIn();
		int club = TestAccounts.createClub(server, TEL, PASSWORD, "街舞社", "1");
		TestAccounts.registerWithSchool(server, "13800000302", "secret302", "林丹", "1");

		assertEquals("0", join(TEL, PASSWORD, 1, club).getString("code"));
		JSONObject twice = join(TEL, PASSWORD, 1, club);
		assertEquals("该社团已报名这个项目", twice.getJSONObject("data").getString("msg"));
		JSONObject stranger = join("13800000302", "secret302", 2, club);
		assertEquals("只有社长或管理员才能为社团报名", stranger.getJSONObject("data").getString("msg"));

		// 参与的社团只有那一次
		MyHoldActiveActivity held = open(MyHoldActiveActivity.class, new Intent().putExtra("id", 1).putExtra("title", DANCE));
		ListView list = ((PullToRefreshListView) held.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitForRows(list, 1);
		MyHoldActiveActivity none = open(MyHoldActiveActivity.class, new Intent().putExtra("id", 2).putExtra("title", "第五届校园十佳歌手大赛"));
		waitForTexts(none, none.getString(R.string.null_my_hold_activity_msg));
	}

	/** 报名网页的表单发的报名（Project/join：项目 pid，社团 a_id）；服务器的回答 */
	private JSONObject join(String tel, String password, int project, int club) throws Exception {
		String cookie = TestAccounts.login(server, tel, password);
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
				+ "/api/gateway.php?ctl=Project&act=join").openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Cookie", cookie);
		OutputStream out = connection.getOutputStream();
		out.write(("pid=" + project + "&a_id=" + URLEncoder.encode("" + club, "UTF-8")).getBytes("UTF-8"));
		out.close();
		return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}
}
