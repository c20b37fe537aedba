/*
 * Tests a non-member applying to a club led by another user. It checks the request screen's
 * validation, the pending label on the club home, a refused repeat request, and the club turning
 * up in my clubs after the server approves. The club is reached through the city's new-club list
 * on the clubs tab, and each reason is entered through write, which gives the reason box focus
 * before typing.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;

import org.junit.Test;

import java.util.Arrays;


/** 申请加入社团：申请等社团审核，审核过了就是我的社团 */
public class ClubJoinTest extends ClubScreens {

	@Test
	public void aJoinRequestWaitsForTheClubsAuditAndThenTheClubIsMine() throws Exception {
		Intent next = signIn("13800000501", "张三");
		user("13800000502", "李四", "2");
		int id = club("13800000502", "街舞社", "体育运动");
		MainActivity main = clubsTab(next);
		// The club is not the user's own, so it is reached through row 0 of the new-club list.
		CommunityMessageActivity home = open(CommunityMessageActivity.class, tapRow(main, newClubs(main), 0));
		waitForText(home, R.id.button_add_community, "申请加入");
		click(home, R.id.button_add_community);
		Intent started = nextScreen(home);
		ApplicationForJoiningActivity apply = open(ApplicationForJoiningActivity.class, started);
		write(apply, "我跳了三年街舞");
		click(apply, R.id.button_apply);
		waitForToast("申请已提交，请等待审核");
		back(apply, home, started);
		// After back, the join button reads pending.
		assertEquals("审核中", text(home, R.id.button_add_community));

		// 社团审核通过后，它在我的社团里
		approve(id);
		MainActivity again = clubsTab(next);
		waitForNames(myClubs(again), Arrays.asList("街舞社"));
		// ChkMember 0 is the value for an accepted member.
		assertEquals(0, row(myClubs(again), 0).getChkMember());
	}

	@Test
	public void aNonMemberSeesNoMembersAndARequestNeedsAReasonAndGoesOnce() throws Exception {
		Intent next = signIn("13800000511", "张三");
		user("13800000512", "李四", "2");
		club("13800000512", "街舞社", "体育运动");
		MainActivity main = clubsTab(next);
		CommunityMessageActivity home = open(CommunityMessageActivity.class, tapRow(main, newClubs(main), 0));
		waitForText(home, R.id.button_add_community, "申请加入");
		// A non-member sees no sign-in or chat, and the members row is refused with a toast.
		assertEquals(View.GONE, home.findViewById(R.id.linear_qian_dao_and_chat_room).getVisibility());
		click(home, R.id.linear_community_members);
		waitForToast("只有社团成员才能查看");

		click(home, R.id.button_add_community);
		Intent started = nextScreen(home);
		ApplicationForJoiningActivity apply = open(ApplicationForJoiningActivity.class, started);
		click(apply, R.id.button_apply);
		waitForToast("申请理由不能为空");
		write(apply, "我跳了三年街舞");
		click(apply, R.id.button_apply);
		waitForToast("申请已提交，请等待审核");
		back(apply, home, started);

		// A second request for the same club is refused even with a new reason.
		click(home, R.id.button_add_community);
		ApplicationForJoiningActivity again = open(ApplicationForJoiningActivity.class, nextScreen(home));
		write(again, "再申请一次");
		click(again, R.id.button_apply);
		waitForToast("你已经申请过了，请等待审核");
	}

	/** The user taps the reason box, which takes the focus, and types. */
	private static void write(ApplicationForJoiningActivity apply, String reason) {
		// Robolectric's window keeps no focus of its own: the box that the finger tapped is the focused view
		shadowOf(apply).setCurrentFocus(apply.findViewById(R.id.edit_apply_for_reason));
		type(apply, R.id.edit_apply_for_reason, reason);
	}

	/** The list of the city's new clubs on the tab's first page. */
	private static ListView newClubs(MainActivity main) {
		// country(main) supplies the fragment on the tab's first page, and its listView_news_show
		// is the new-club list.
		return (ListView) country(main).getView().findViewById(R.id.listView_news_show);
	}
}
