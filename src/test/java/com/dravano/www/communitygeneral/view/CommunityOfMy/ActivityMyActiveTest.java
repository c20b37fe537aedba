/*
 * Checks the "my activities" list: an activity created by a club leader and signed up to by the
 * test user appears in the list, and tapping it opens the activity page. The sign-up happens on
 * the server before the screens open, so the list gets it on its first load. The page is checked
 * by downloading the URL the web view was given, because the test WebView only records that URL.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.ActivityServerTest;
import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.view.WebView.MyWebView;

import org.junit.Test;

import java.net.URL;
import java.util.Scanner;

import library.PullToRefreshListView;

/** 我的页面的"我的活动"：报了名的活动，点开是活动页 */
public class ActivityMyActiveTest extends ActivityServerTest {

	@Test
	public void myPageListsTheActivitiesISignedUpToAndOpensThem() throws Exception {
		// createActivity returns the new activity's id, which signUp needs.
		int id = createActivity(leaderWithClub(), "周末摄影外拍", "2", "0");
		Intent toMain = signIn(TEL, PASSWORD, "李同学");
		signUp(TEL, PASSWORD, id);
		MainActivity main = open(MainActivity.class, toMain);
		click(main, R.id.linear_myself);
		click(main, R.id.linear_my_active);
		MyActiveActivity mine = open(MyActiveActivity.class, nextScreen(main));
		ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitForRows(rows, 1);
		// The row is read at position 1 because position 0 of the pull-to-refresh list is its
		// header.
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("周末摄影外拍", ((TextView) row.findViewById(R.id.text_title)).getText().toString());

		// 点开这一行：活动页（MyWebView）上是这个活动
		rows.performItemClick(null, 1, 0);
		MyWebView page = open(MyWebView.class, nextScreen(mine));
		// Scanner with the \A delimiter returns the whole stream as one token, which gives the
		// full HTML.
		String html = new Scanner(new URL(shadowOf((WebView) page.findViewById(R.id.webView_content_show)).getLastLoadedUrl())
				.openStream(), "UTF-8").useDelimiter("\\A").next();
		// The count of 1 comes from the single sign-up made above.
		assertTrue(html, html.contains("<h1>周末摄影外拍</h1>") && html.contains("已报名 1 人"));
	}
}
