/*
 * Tests club notices against the test server: the leader publishes and a member reads, the title
 * and content checks with the managers-only rule, and a member deleting notices from only their
 * own list. A notice screen's tabs are fragments found by their tabIndex argument. A tab's
 * getmData holds two groups, unread at 0 and read at 1, and waitForNotices polls until the
 * server's answer fills them. tab and waitForNotices are static, so ClubPageAuditTest reuses them
 * for the join requests on tab 1. noticesFor counts a user's notices by a direct server call,
 * apart from any screen.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.fragment.FragmentOfCommunityNoticeAndCheck;
import com.dravano.www.communitygeneral.model.Notice;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;

import org.junit.Test;

import java.util.concurrent.Callable;

/** 社团通知：社长发，社员读，各删各的 */
public class ClubPageNoticeTest extends ClubPageTest {

	@Test
	public void aNoticeTheLeaderPublishesIsReadByAMember() throws Exception {
		int club = leaderWithClub();
		join(club, MEMBER, "张社员");

		PublishNoticeActivity publish = open(PublishNoticeActivity.class, new Intent().putExtra("id", club));
		// A new club starts with 10 message sends; the text is the resource string plus the count.
		waitForText(publish, R.id.text_send_message, publish.getString(R.string.text_message_all_send) + "（剩余10次）");
		type(publish, R.id.edit_theme, "周六笔会");
		type(publish, R.id.edit_content, "周六下午两点在图书馆前集合");
		// This ticks the send-message option, which uses one send: the count drops from 10 to 9
		// below.
		click(publish, R.id.image_send_message);
		click(publish, R.id.textView_next_or_finish);
		clickInDialog("确定发布");
		waitForToast("通知发布成功");
		// 勾了"发消息"，用掉一次
		PublishNoticeActivity again = open(PublishNoticeActivity.class, new Intent().putExtra("id", club));
		waitForText(again, R.id.text_send_message, again.getString(R.string.text_message_all_send) + "（剩余9次）");

		// 社长自己的通知页里，发的通知算读过了
		CommunityNoticeActivity sent = open(CommunityNoticeActivity.class, noticesOf(club, true));
		// The leader's own tab 0 shows the notice as read: 0 unread, 1 read.
		waitForNotices(tab(sent, 0), 0, 1);

		logInAs(MEMBER);
		CommunityNoticeActivity notices = open(CommunityNoticeActivity.class, noticesOf(club, false));
		FragmentOfCommunityNoticeAndCheck tab = tab(notices, 0);
		waitForNotices(tab, 1, 0);
		Notice unread = tab.getmData().get(0).get(0);
		assertEquals("周六笔会", unread.getTitle());
		// Position 1 is the notice under the unread header at 0.
		tab.getExpand_listView().performItemClick(null, 1, 0);
		Intent shown = nextScreen(notices);
		// The notice leaves the unread group as soon as it is tapped, before the detail screen is
		// created.
		assertEquals(0, tab.getmData().get(0).size());
		TheLatestNoticeActivity latest = open(TheLatestNoticeActivity.class, shown);
		assertEquals("周六笔会", text(latest, R.id.text_community_theme));
		assertEquals("周六下午两点在图书馆前集合", text(latest, R.id.text_community_content));
		assertEquals("李社长", text(latest, R.id.text_community_name));
		// 社长发的时候读过了，社员还没读
		assertEquals("1", text(latest, R.id.text_somenoe_not_read_number));
		// The total of 2 counts the leader and the member.
		assertEquals(" / 2", text(latest, R.id.text_total_number));

		// 服务器记着他读过了
		CommunityNoticeActivity reopened = open(CommunityNoticeActivity.class, noticesOf(club, false));
		// A reopened list comes from the server, so the read mark has been stored.
		waitForNotices(tab(reopened, 0), 0, 1);
	}

	@Test
	public void aNoticeNeedsATitleAndContentAndIsPublishedByManagersOnly() throws Exception {
		int club = leaderWithClub();
		join(club, MEMBER, "张社员");
		PublishNoticeActivity publish = open(PublishNoticeActivity.class, new Intent().putExtra("id", club));
		// The title is checked before the content.
		click(publish, R.id.textView_next_or_finish);
		waitForToast("通知主题不能为空");
		type(publish, R.id.edit_theme, "周六笔会");
		click(publish, R.id.textView_next_or_finish);
		waitForToast("通知内容不能为空");

		logInAs(MEMBER);
		PublishNoticeActivity byMember = open(PublishNoticeActivity.class, new Intent().putExtra("id", club));
		type(byMember, R.id.edit_theme, "周六笔会");
		type(byMember, R.id.edit_content, "周六下午两点在图书馆前集合");
		click(byMember, R.id.textView_next_or_finish);
		clickInDialog("确定发布");
		waitForToast("通知发布失败");
		// The leader's list is empty, which shows the server stored nothing from the member.
		assertEquals(0, noticesFor(club, LEADER));
	}

	@Test
	public void aMemberDeletesNoticesFromTheirOwnList() throws Exception {
		int club = leaderWithClub();
		join(club, MEMBER, "张社员");
		String leader = TestAccounts.login(server, LEADER, PASSWORD);
		TestAccounts.post(server, "AssnMsg", "affAdd", CommunityPostMap.addNotice("" + club, "周六笔会", "周六下午两点", "0"), leader);
		TestAccounts.post(server, "AssnMsg", "affAdd", CommunityPostMap.addNotice("" + club, "周日展览", "周日上午九点", "0"), leader);

		logInAs(MEMBER);
		CommunityNoticeActivity notices = open(CommunityNoticeActivity.class, noticesOf(club, false));
		waitForNotices(tab(notices, 0), 2, 0);
		// Here this button starts selection mode.
		click(notices, R.id.textView_next_or_finish);
		// 全选后再点一次就都不选了：删除只提示
		click(notices, R.id.image_more_or_cancle);
		click(notices, R.id.image_more_or_cancle);
		click(notices, R.id.button_delete);
		waitForToast(notices.getString(R.string.there_is_nothing_to_choose));
		// A third click selects all again, so this delete asks for confirmation.
		click(notices, R.id.image_more_or_cancle);
		click(notices, R.id.button_delete);
		clickInDialog("确定");
		waitForToast("删除成功");

		CommunityNoticeActivity reopened = open(CommunityNoticeActivity.class, noticesOf(club, false));
		waitForNotices(tab(reopened, 0), 0, 0);
		// 社长的列表里还在
		assertEquals(2, noticesFor(club, LEADER));
	}

	static FragmentOfCommunityNoticeAndCheck tab(CommunityNoticeActivity notices, int index) throws Exception {
		// The match uses the tabIndex argument, not the order in the fragment list; entries can be
		// null, so they are skipped.
		for (android.support.v4.app.Fragment fragment : notices.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.getArguments().getInt("tabIndex") == index) {
				return (FragmentOfCommunityNoticeAndCheck) fragment;
			}
		}
		// No fragment with that tabIndex fails the test.
		throw new AssertionError("no tab " + index);
	}

	/** 等列表到了：未读几条，已读几条 */
	static void waitForNotices(final FragmentOfCommunityNoticeAndCheck tab, final int unread, final int read) throws Exception {
		waitFor(unread + " unread and " + read + " read", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// size() == 2 makes the poll wait until both groups exist before their sizes are
				// read.
				return tab.getmData().size() == 2 && tab.getmData().get(0).size() == unread && tab.getmData().get(1).size() == read;
			}
		});
	}

	/** 服务器上这个用户的通知列表有几条 */
	int noticesFor(int club, String tel) throws Exception {
		// Logging in as that user makes the count the list that user sees.
		String cookie = TestAccounts.login(server, tel, PASSWORD);
		return TestAccounts.post(server, "AssnMsg", "affList", CommunityPostMap.msgList("" + club), cookie)
				.getJSONObject("data").getJSONArray("list").length();
	}
}
