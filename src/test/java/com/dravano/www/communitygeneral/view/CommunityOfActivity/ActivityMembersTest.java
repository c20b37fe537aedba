/*
 * The leader opens an activity's sign-up list from its details, swipes the one member's row open,
 * deletes them, and confirms. The test checks that the list empties and that the server no longer
 * has a ticket for that member.
 */
package com.dravano.www.communitygeneral.view.CommunityOfActivity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.dravano.www.communitygeneral.ActivityServerTest;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.customview.swipemenulistview.SwipeMenuLayout;
import com.dravano.www.communitygeneral.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.CommunityActiveActivity;

import org.junit.Test;

/** 活动的报名名单：社团活动的管理者从详情进去看，左滑删掉报名的人 */
public class ActivityMembersTest extends ActivityServerTest {

	@Test
	public void theLeaderSeesWhoSignedUpAndRemovesOne() throws Exception {
		int club = leaderWithClub();
		int id = createActivity(club, "周末摄影外拍", "2", "0");
		// Registered straight on the server, so the app stays logged in as the leader after
		// logInApp.
		TestAccounts.registerWithSchool(server, TEL, PASSWORD, "李同学", "1");
		signUp(TEL, PASSWORD, id);
		logInApp(LEADER, LEADER_PASSWORD);
		CommunityActiveActivity list = open(CommunityActiveActivity.class, ActivityDetailsTest.clubList(club, 1));
		ActiveDetailsActivity details = ActivityDetailsTest.openFirst(list);
		click(details, R.id.linear_activity_members);
		MembersOfActivity members = open(MembersOfActivity.class, nextScreen(details));
		PullToRefreshSwipeMenuListView rows = (PullToRefreshSwipeMenuListView) members.findViewById(R.id.listView);
		waitForRows(rows, 1);

		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter; unwrapping makes
		// position 0 the first member, and a null convertView builds a fresh row.
		SwipeMenuLayout row = (SwipeMenuLayout) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(0, null, rows);
		assertEquals("李同学", ((TextView) row.getContentView().findViewById(R.id.text_name)).getText().toString());
		// 左滑出来的第二项是删除
		((ViewGroup) row.getChildAt(1)).getChildAt(1).performClick();
		clickInDialog("确定删除");
		waitForToast("成员已删除");
		waitForRows(rows, 0);
		// Checks the server side as well: the removed member has no tickets left.
		assertEquals(0, tickets(TEL, PASSWORD).length());
	}
}
