/*
 * Checks that signing up for an activity puts a ticket on the unused page of my tickets and leaves
 * the other page empty. The page helper finds each tab's fragment by its tabIndex argument and
 * reads that tab's list.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.ActivityServerTest;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.fragment.FragmentOfMyTickets;

import org.junit.Test;

/** 我的票券：报了名的活动，未使用的一页 */
public class ActivityTicketsTest extends ActivityServerTest {

	@Test
	public void aSignUpGivesATicketToUse() throws Exception {
		int id = createActivity(leaderWithClub(), "周末摄影外拍", "2", "0");
		signIn(TEL, PASSWORD, "李同学");
		signUp(TEL, PASSWORD, id);
		MyTicketsActivity tickets = open(MyTicketsActivity.class);
		// Tab 0 holds the unused tickets.
		ListView toUse = (ListView) page(tickets, 0).getView().findViewById(R.id.list_view_show);
		waitForRows(toUse, 1);
		// This list has no refresh header, so the first ticket is at position 0.
		View row = toUse.getAdapter().getView(0, null, toUse);
		assertEquals("周末摄影外拍", ((TextView) row.findViewById(R.id.text_activity_title_show)).getText().toString());
		assertEquals("未名湖畔", ((TextView) row.findViewById(R.id.text_activity_address_show)).getText().toString());
		// The publisher shown is the club of the leader who created the activity.
		assertEquals("发布者：  摄影社", ((TextView) row.findViewById(R.id.text_publish_name)).getText().toString());
		waitForRows((ListView) page(tickets, 1).getView().findViewById(R.id.list_view_show), 0);
	}

	/**
	 * Scans the fragments attached to the screen and returns the ticket page whose tabIndex
	 * argument matches; if none matches yet, the test fails with the index in the message.
	 */
	private static Fragment page(MyTicketsActivity tickets, int tabIndex) {
		for (Fragment page : tickets.getSupportFragmentManager().getFragments()) {
			if (page instanceof FragmentOfMyTickets && page.getArguments().getInt("tabIndex") == tabIndex) {
				return page;
			}
		}
		throw new AssertionError("no ticket page " + tabIndex);
	}
}
