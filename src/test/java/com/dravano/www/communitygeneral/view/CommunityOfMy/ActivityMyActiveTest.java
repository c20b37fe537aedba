package com.dravano.www.communitygeneral.view.CommunityOfMy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.ActivityServerTest;
import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;

import org.junit.Test;

import library.PullToRefreshListView;

/** 我的页面的"我的活动"：报了名的活动 */
public class ActivityMyActiveTest extends ActivityServerTest {

	@Test
	public void myPageListsTheActivitiesISignedUpTo() throws Exception {
		int id = createActivity(leaderWithClub(), "周末摄影外拍", "2", "0");
		Intent toMain = signIn(TEL, PASSWORD, "李同学");
		signUp(TEL, PASSWORD, id);
		MainActivity main = open(MainActivity.class, toMain);
		click(main, R.id.linear_myself);
		click(main, R.id.linear_my_active);
		MyActiveActivity mine = open(MyActiveActivity.class, nextScreen(main));
		ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitForRows(rows, 1);
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("周末摄影外拍", ((TextView) row.findViewById(R.id.text_title)).getText().toString());
	}
}
