/*
 * Tests the join audit against the test server: a user files a join request, and the leader opens
 * the club's notice screen, switches to its check tab, opens the waiting request and approves or
 * refuses it. isMember asks the server directly, so membership is judged by the server and not by
 * what the screens show. Each test first makes the app's user the one who acts, because the
 * screens send requests as whoever last logged in.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.fragment.FragmentOfCommunityNoticeAndCheck;
import com.dravano.www.communitygeneral.model.Notice;

import org.junit.Test;

/** 入社申请的审核：社长同意的成了社员，拒绝的不是 */
public class ClubPageAuditTest extends ClubPageTest {

	@Test
	public void aJoinRequestTheLeaderApprovesMakesAMember() throws Exception {
		// The leader exists only on the server; the member signs in through the app, so the apply
		// screen sends the request as the member.
		TestAccounts.registerWithSchool(server, LEADER, PASSWORD, "李社长", "1");
		int club = TestAccounts.createClub(server, LEADER, PASSWORD, "书法协会", "1");
		signIn(MEMBER, PASSWORD, "张同学");
		// 社团主页的"报名"打开申请页
		ApplicationForJoiningActivity joining = open(ApplicationForJoiningActivity.class,
				new Intent().putExtra("position", 0).putExtra("tabIndex", 0).putExtra("id", club));
		// 打字的时候输入框有焦点
		shadowOf(joining).setCurrentFocus(joining.findViewById(R.id.edit_apply_for_reason));
		type(joining, R.id.edit_apply_for_reason, "我想学书法");
		click(joining, R.id.button_apply);
		waitForToast("申请已提交，请等待审核");
		// Right after applying, the request still waits, so the user is not yet a member.
		assertFalse(isMember(club, MEMBER));

		logInAs(LEADER);
		CommunityNoticeActivity notices = open(CommunityNoticeActivity.class, noticesOf(club, true));
		click(notices, R.id.btn_check);
		// Tab index 1 holds join requests, grouped as unhandled at 0 and handled at 1.
		FragmentOfCommunityNoticeAndCheck checks = ClubPageNoticeTest.tab(notices, 1);
		ClubPageNoticeTest.waitForNotices(checks, 1, 0);
		Notice request = checks.getmData().get(0).get(0);
		assertEquals("张同学", request.getSender().getName());
		assertEquals("我想学书法", request.getCon());
		// Flat positions count group headers: the unhandled header is at 0 and its one request is
		// at 1.
		checks.getExpand_listView().performItemClick(null, 1, 0);
		Intent shown = nextScreen(notices);
		AuditInformationActivity audit = open(AuditInformationActivity.class, shown);
		assertEquals("我想学书法", text(audit, R.id.text_apply_for_reason));
		click(audit, R.id.button_apply);
		waitForToast("已同意");
		// Code 2 is what the audit screen sets after an approval, and the same code is handed to
		// the notice screen below.
		assertEquals(2, shadowOf(audit).getResultCode());
		assertTrue(isMember(club, MEMBER));

		// 处理过的申请从列表里去掉，社团主页多算一个成员
		shadowOf(notices).receiveResult(shown, 2, new Intent());
		// The handled request is not moved into the handled group (index 1).
		assertEquals(0, checks.getmData().get(1).size());
		notices.onBackPressed();
		// member_num goes back to the club home when the notice screen closes; 1 is the one
		// approved member.
		assertEquals(1, shadowOf(notices).getResultIntent().getIntExtra("member_num", 0));
	}

	@Test
	public void aRefusedRequestLeavesNoMemberAndIsNotHandledTwice() throws Exception {
		int club = leaderWithClub();
		TestAccounts.registerWithSchool(server, MEMBER, PASSWORD, "张同学", "1");
		// The request is posted over HTTP because the app stays logged in as the leader.
		apply(club, MEMBER, "我想学书法");

		CommunityNoticeActivity notices = open(CommunityNoticeActivity.class, noticesOf(club, true));
		click(notices, R.id.btn_check);
		FragmentOfCommunityNoticeAndCheck checks = ClubPageNoticeTest.tab(notices, 1);
		ClubPageNoticeTest.waitForNotices(checks, 1, 0);
		checks.getExpand_listView().performItemClick(null, 1, 0);
		AuditInformationActivity audit = open(AuditInformationActivity.class, nextScreen(notices));
		click(audit, R.id.button_back);
		waitForToast("已拒绝");
		assertFalse(isMember(club, MEMBER));

		// 再打开：已处理，服务器记着拒绝了
		CommunityNoticeActivity reopened = open(CommunityNoticeActivity.class, noticesOf(club, true));
		click(reopened, R.id.btn_check);
		FragmentOfCommunityNoticeAndCheck again = ClubPageNoticeTest.tab(reopened, 1);
		ClubPageNoticeTest.waitForNotices(again, 0, 1);
		// With 0 unhandled and 1 handled, position 2 is the refused request: empty unhandled
		// header at 0, handled header at 1.
		again.getExpand_listView().performItemClick(null, 2, 0);
		AuditInformationActivity handled = open(AuditInformationActivity.class, nextScreen(reopened));
		click(handled, R.id.button_back);
		// A fresh screen gives this answer, so the refusal is known from the server.
		waitForToast("该申请已被拒绝");
	}
}
