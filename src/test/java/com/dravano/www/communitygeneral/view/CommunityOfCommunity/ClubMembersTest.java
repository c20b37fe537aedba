/*
 * Tests the club members screen for each role. The leader promotes and removes members, hands the
 * club over or dissolves it, while a plain member can only leave. Users and memberships are
 * created on the server; the screen is then read through its ExpandableListView adapter as three
 * groups (leader, managers, members), which groups turns into one string so a whole state compares
 * in one assertion. The menu button opens a dialog whose choice sets what a tapped member and the
 * handle button do. Results are rechecked by reopening screens with the same Intent, so they must
 * be held by the server.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.model.Members;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.HttpUrlConnectionUpLoad;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** 社团成员：社长和管理员管成员，社员只能退出；社长不能退出，只能交出社团或解散它 */
public class ClubMembersTest extends ClubScreens {

	@Test
	public void theLeaderPromotesOneMemberAndRemovesAnother() throws Exception {
		Intent next = signIn("13800000601", "张三");
		user("13800000602", "李四", "1");
		user("13800000603", "王五", "2");
		int id = club("13800000601", "街舞社", "体育运动");
		member(id, "13800000602");
		member(id, "13800000603");
		CommunityMessageActivity home = firstClubHome(next);
		click(home, R.id.linear_community_members);
		Intent started = nextScreen(home);
		CommunityMembersActivity members = open(CommunityMembersActivity.class, started);
		// Right after opening, the groups may not be loaded yet; waitForGroups retries until the
		// string matches exactly.
		waitForGroups(members, "[[张三], [], [李四, 王五]]");

		click(members, R.id.image_more_or_cancle);
		clickInDialog("职位晋升");
		// Group 2, child 0 is the first plain member. After the promotion that member moves to
		// group 1.
		clickMember(members, 2, 0);
		assertEquals("设为管理员", text(members, R.id.button_handle));
		click(members, R.id.button_handle);
		waitForToast("操作成功，李四升为管理员");
		assertEquals("[[张三], [李四], [王五]]", groups(members));

		// textView_next_or_finish ends promote mode before delete mode is chosen from the menu.
		click(members, R.id.textView_next_or_finish);
		click(members, R.id.image_more_or_cancle);
		clickInDialog("删除成员");
		clickMember(members, 2, 0);
		click(members, R.id.button_handle);
		waitForToast("操作成功，王五移出社团");
		assertEquals("[[张三], [李四], []]", groups(members));

		// 服务器记下了：再打开成员页也是这样
		waitForGroups(open(CommunityMembersActivity.class, started), "[[张三], [李四], []]");
	}

	@Test
	public void aMemberCanOnlyLeaveTheClub() throws Exception {
		signIn("13800000611", "张三");
		user("13800000612", "李四", "1");
		int id = club("13800000611", "街舞社", "体育运动");
		member(id, "13800000612");
		Intent next = logIn("13800000612");
		CommunityMessageActivity home = firstClubHome(next);
		click(home, R.id.linear_community_members);
		CommunityMembersActivity members = open(CommunityMembersActivity.class, nextScreen(home));
		waitForGroups(members, "[[张三], [], [李四]]");
		click(members, R.id.image_more_or_cancle);
		// For a plain member, the menu offers only leaving and cancel.
		assertEquals(Arrays.asList("退出社团", "取消"), dialogTexts());
		clickInDialog("退出社团");
		clickInDialog("确认退出");
		waitForToast("已退出社团");
		// After leaving, the members screen finishes itself, and a fresh main screen lists no
		// clubs.
		assertTrue(members.isFinishing());

		// 我的社团里没有它了
		MainActivity again = clubsTab(next);
		waitForNames(myClubs(again), Collections.<String>emptyList());
	}

	@Test
	public void theLeaderCannotLeaveButHandsTheClubToAMember() throws Exception {
		Intent next = signIn("13800000621", "张三");
		user("13800000622", "李四", "1");
		user("13800000623", "王五", "1");
		int id = club("13800000621", "街舞社", "体育运动");
		member(id, "13800000622");
		MainActivity main = clubsTab(next);
		final ListView mine = myClubs(main);
		Intent homeStarted = tapRow(main, mine, 0);
		CommunityMessageActivity home = open(CommunityMessageActivity.class, homeStarted);
		click(home, R.id.linear_community_members);
		Intent started = nextScreen(home);
		CommunityMembersActivity members = open(CommunityMembersActivity.class, started);
		waitForGroups(members, "[[张三], [], [李四]]");
		click(members, R.id.image_more_or_cancle);
		// The leader's menu has no leave choice.
		assertFalse(dialogTexts().contains("退出社团"));
		clickInDialog("更换社长");
		Dialog phone = ShadowDialog.getLatestDialog();
		((TextView) phone.findViewById(R.id.edit_replacement_president_member_phone)).setText("13800000623");
		// First a user who exists but was never added is entered and refused; then the member's
		// number goes through.
		phone.findViewById(R.id.button_apply).performClick();
		waitForToast("该用户不是本社团成员");
		((TextView) phone.findViewById(R.id.edit_replacement_president_member_phone)).setText("13800000622");
		phone.findViewById(R.id.button_apply).performClick();
		waitForToast("社长更换请求已提交");

		// 回到我的社团：重新取来，我成了管理员
		back(members, home, started);
		back(home, main, homeStarted);
		waitFor("my new job", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return row(mine, 0).getChkMember() == 2;
			}
		});
		waitForGroups(open(CommunityMembersActivity.class, started), "[[李四], [张三], []]");
	}

	@Test
	public void theLeaderDissolvesTheClub() throws Exception {
		Intent next = signIn("13800000631", "张三");
		club("13800000631", "街舞社", "体育运动");
		MainActivity main = clubsTab(next);
		ListView mine = myClubs(main);
		Intent homeStarted = tapRow(main, mine, 0);
		CommunityMessageActivity home = open(CommunityMessageActivity.class, homeStarted);
		click(home, R.id.linear_community_members);
		Intent started = nextScreen(home);
		final CommunityMembersActivity members = open(CommunityMembersActivity.class, started);
		waitForGroups(members, "[[张三], [], []]");
		click(members, R.id.image_more_or_cancle);
		clickInDialog("解散社团");
		clickInDialog("确认解散");
		// The screen finishes only after the server answers, so the test waits for finishing
		// rather than asserting it at once.
		waitFor("the members screen to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return members.isFinishing();
			}
		});
		back(members, home, started);
		back(home, main, homeStarted);
		// Right after the backs, with no wait, the loaded my-clubs list must already be empty.
		assertEquals(Collections.<String>emptyList(), names(mine));

		// 服务器上也没有了
		MainActivity again = clubsTab(next);
		waitForNames(myClubs(again), Collections.<String>emptyList());
		// A fresh main screen finds the club neither in my clubs nor in the city's new-club list.
		assertEquals(0, ((ListView) country(again).getView().findViewById(R.id.listView_news_show)).getAdapter().getCount());
	}

	@Test
	public void theHomeShowsTheClubsNewestActivityAndTheMembersTheirUnreadNoticesAndSignUps() throws Exception {
		Intent next = signIn("13800000631", "张三");
		user("13800000632", "李四", "1");
		int id = club("13800000631", "街舞社", "体育运动");
		member(id, "13800000632");
		String leader = TestAccounts.login(server, "13800000631", PASSWORD);
		// The leader posts a notice straight to the server with a login cookie.
		TestAccounts.post(server, "AssnMsg", "affAdd", CommunityPostMap.addNotice("" + id, "周六练舞", "周六下午两点", "0"), leader);
		MainActivity main = clubsTab(next);
		// 社长在发起活动页发起两个活动（app 的上传），李四报名第二个
		long now = System.currentTimeMillis() / 1000;
		// Two activities are created in order through the app's upload class, each with a 4×4
		// picture. The later one is expected as the club's newest activity on the home.
		for (String title : Arrays.asList("街舞入门课", "街舞大赛")) {
			new HttpUrlConnectionUpLoad().upLoad(main, "https://community.example/api/gateway.php?ctl=Activity&act=create",
					CommunityPostMap.createActive("" + id, title, title + "，欢迎参加", "s", "体育馆", now + 86400 + "",
							now + 2 * 86400 + "", "30", "0", "2", "1", "0"),
					Collections.singletonList(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		}
		String li = TestAccounts.login(server, "13800000632", PASSWORD);
		TestAccounts.post(server, "ActivityConsult", "focus", CommunityPostMap.focusActive("2", "几点集合？"), li);

		CommunityMessageActivity home = open(CommunityMessageActivity.class, tapRow(main, myClubs(main), 0));
		waitForVisible(home, R.id.community_active);
		assertEquals("街舞大赛", text(home, R.id.text_community_activity_name));
		assertEquals("体育馆", text(home, R.id.text_community_activity_address));
		click(home, R.id.linear_community_members);
		CommunityMembersActivity members = open(CommunityMembersActivity.class, nextScreen(home));
		waitForGroups(members, "[[张三], [], [李四]]");
		// Child (0,0) is the leader and child (2,0) is the member. The member has one unread
		// notice where the leader has none, and one sign-up where the leader has none.
		ExpandableListAdapter adapter = ((ExpandableListView) members.findViewById(R.id.expand_listView)).getExpandableListAdapter();
		// 社长发通知时读过了，李四没读
		assertEquals(0, ((Members) adapter.getChild(0, 0)).getNoinfo_num());
		assertEquals(1, ((Members) adapter.getChild(2, 0)).getNoinfo_num());
		assertEquals(0, ((Members) adapter.getChild(0, 0)).getActivity_num());
		assertEquals(1, ((Members) adapter.getChild(2, 0)).getActivity_num());
	}

	/** The names in the screen's groups: leader, managers, members. */
	private static String groups(Activity members) {
		// Walks every group and child in adapter order. Nested list toString gives, for example,
		// [[A], [], [B, C]] for a leader, no managers and two members.
		ExpandableListAdapter adapter = ((ExpandableListView) members.findViewById(R.id.expand_listView)).getExpandableListAdapter();
		List<List<String>> groups = new ArrayList<List<String>>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			List<String> names = new ArrayList<String>();
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				names.add(((Members) adapter.getChild(g, c)).getName());
			}
			groups.add(names);
		}
		return groups.toString();
	}

	private static void waitForGroups(final Activity members, final String groups) throws Exception {
		waitFor("the groups " + groups, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// 成员列表到之前，各组还是空的（null）
				try {
					return groups(members).equals(groups);
				} catch (NullPointerException e) {
					// Any NullPointerException while reading counts as not loaded yet, so the wait
					// goes on.
					return false;
				}
			}
		});
	}

	/** Taps the member in that place of that group. */
	private static void clickMember(Activity members, int group, int child) {
		ExpandableListView list = (ExpandableListView) members.findViewById(R.id.expand_listView);
		// Turns the packed group and child into a flat position that counts group headers and
		// expanded children. With all groups expanded and sizes 1, 0, 2, child (2,0) is at 4:
		// group 0 at 0, its child at 1, group 1 at 2, group 2 at 3.
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		// No view is passed, and the child index goes in as the id.
		list.performItemClick(null, position, child);
	}
}
