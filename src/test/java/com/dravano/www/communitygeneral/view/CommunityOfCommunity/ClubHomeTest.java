/*
 * Tests the club home screen as seen by the leader and by a member. Covered are daily sign-in, the
 * group chat, changing the icon, editing the instruction, the notice and audit rows, the member
 * count after audits, and the memorabilia list. Users, clubs, memberships and requests are created
 * on the test server first, then the home is reached through firstClubHome or a tapped row of my
 * clubs. Each screen opened from the home is driven from the Intent that nextScreen catches, and
 * is closed with back so its result returns to the home. Some outcomes are checked on the server
 * directly with a login cookie.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.mobileim.YWIMKit;
import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.fragment.FragmentOfCommunityNoticeAndCheck;
import com.dravano.www.communitygeneral.model.Memorabilia;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;

import org.json.JSONObject;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/** 社团主页：签到、群聊、社长换头像和改简介 */
public class ClubHomeTest extends ClubScreens {

	@Test
	public void aMemberSignsInOnTheClubsHomeOnceADay() throws Exception {
		Intent next = signIn("13800000401", "张三");
		club("13800000401", "街舞社", "体育运动");
		MainActivity main = clubsTab(next);
		ListView mine = myClubs(main);
		// tapRow returns the Intent started by tapping row 0 of my clubs, and the home is opened
		// from it.
		Intent started = tapRow(main, mine, 0);
		CommunityMessageActivity home = open(CommunityMessageActivity.class, started);
		assertEquals("街舞社", text(home, R.id.text_community_name));
		assertEquals("体育运动", text(home, R.id.text_community_type));
		assertEquals("街舞社的简介", text(home, R.id.text_community_instruction));
		// The sign-in state comes after the first texts, so it is waited for before the label is
		// read.
		waitForSignIn(home);
		assertEquals("签到", text(home, R.id.text_qian_dao));

		click(home, R.id.linear_qian_dao);
		// The first tap signs in: the label changes and the day's count becomes 1.
		waitForText(home, R.id.text_qian_dao, "已签到");
		assertEquals("1", text(home, R.id.text_community_people_number));
		// A second tap on the same day is refused with a toast, and the count stays at 1.
		click(home, R.id.linear_qian_dao);
		waitForToast("今天已经签到过了");
		assertEquals("1", text(home, R.id.text_community_people_number));

		// 回到我的社团，这一行跟着变
		click(home, R.id.image_back);
		// back returns the home's result for started to the main screen. Row 0 of my clubs must
		// then report liveness 1 and sign 1.
		back(home, main, started);
		assertEquals(1, row(mine, 0).getLiveness());
		assertEquals(1, row(mine, 0).getSign());
	}

	@Test
	public void theGroupChatOpensTheClubsTribe() throws Exception {
		Intent next = signIn("13800000411", "张三");
		int id = club("13800000411", "街舞社", "体育运动");
		CommunityMessageActivity home = firstClubHome(next);
		waitForVisible(home, R.id.linear_chat_room);
		click(home, R.id.linear_chat_room);
		// The chat's Intent must carry the club id under the tribe id extra, read as a long with
		// default 0.
		assertEquals(id, nextScreen(home).getLongExtra(YWIMKit.EXTRA_TRIBE_ID, 0));
	}

	@Test
	public void theLeaderChangesTheClubsIcon() throws Exception {
		Intent next = signIn("13800000421", "张三");
		int id = club("13800000421", "街舞社", "体育运动");
		CommunityMessageActivity home = firstClubHome(next);
		// image_photo is shown to the leader, and tapping relative_bg leads to picking the new
		// icon.
		assertEquals(View.VISIBLE, home.findViewById(R.id.image_photo).getVisibility());
		click(home, R.id.relative_bg);
		pickRedPhoto(home);
		waitForToast("社团头像上传成功");

		// The upload is checked on the server. The test logs in as the leader, posts assn_info for
		// the id, and downloads data.icon, expecting the 300-wide red picture.
		String cookie = TestAccounts.login(server, "13800000421", PASSWORD);
		JSONObject info = TestAccounts.post(server, "Assn", "assn_info", CommunityPostMap.assn_info("" + id), cookie);
		HttpURLConnection icon = (HttpURLConnection) new URL(CommunityApi.server(CommunityApi.ICON_HEADER_URL
				+ info.getJSONObject("data").getString("icon"))).openConnection();
		Bitmap kept = BitmapFactory.decodeStream(icon.getInputStream());
		assertEquals(300, kept.getWidth());
		assertEquals(Color.RED, kept.getPixel(150, 150));
	}

	@Test
	public void theLeaderEditsTheInstructionAndAMemberCannot() throws Exception {
		Intent next = signIn("13800000431", "张三");
		user("13800000432", "李四", "2");
		int id = club("13800000431", "街舞社", "体育运动");
		member(id, "13800000432");
		CommunityMessageActivity home = firstClubHome(next);
		// The edit link depends on the role being known, so the test waits for it to become
		// visible.
		waitForVisible(home, R.id.text_update);
		click(home, R.id.text_update);
		Intent started = nextScreen(home);
		// The instruction step screen is reused for editing; its title and its prefilled
		// instruction are checked.
		BuildCommunityInstructionActivity edit = open(BuildCommunityInstructionActivity.class, started);
		assertEquals("修改简介", text(edit, R.id.text_title));
		assertEquals("街舞社的简介", text(edit, R.id.edit_community_instruction));
		type(edit, R.id.edit_community_instruction, "每周三晚上一起练舞");
		click(edit, R.id.btn_build);
		waitForToast("简介修改成功");
		// After back, the home already shows the new instruction without being reopened.
		back(edit, home, started);
		assertEquals("每周三晚上一起练舞", text(home, R.id.text_community_instruction));

		// 社员看得到新简介，但不能改，也不能换头像
		CommunityMessageActivity memberHome = firstClubHome(logIn("13800000432"));
		assertEquals("每周三晚上一起练舞", text(memberHome, R.id.text_community_instruction));
		// Waiting for the sign-in label lets the member's home settle before the test checks that
		// the leader-only views are GONE.
		waitForText(memberHome, R.id.text_qian_dao, "签到");
		assertEquals(View.GONE, memberHome.findViewById(R.id.text_update).getVisibility());
		assertEquals(View.GONE, memberHome.findViewById(R.id.image_photo).getVisibility());
	}

	@Test
	public void theLatestNoticeAndAuditRowsOpenTheNoticesOnTheirTabs() throws Exception {
		Intent next = signIn("13800000441", "张三");
		user("13800000442", "李四", "2");
		int id = club("13800000441", "街舞社", "体育运动");
		// A pending request from the second user gives the audit tab something to list.
		apply(id, "13800000442");
		CommunityMessageActivity home = firstClubHome(next);
		waitForVisible(home, R.id.linear_community_top);
		click(home, R.id.linear_community_top);
		CommunityNoticeActivity notices = open(CommunityNoticeActivity.class, nextScreen(home));
		// The notice row opens CommunityNoticeActivity on page 0 and the request row opens it on
		// page 1. waitForNotices then needs tab 1 to reach the counts 1 and 0.
		assertEquals(0, ((ViewPager) notices.findViewById(R.id.viewPager_main)).getCurrentItem());
		click(home, R.id.linear_community_new);
		CommunityNoticeActivity checks = open(CommunityNoticeActivity.class, nextScreen(home));
		assertEquals(1, ((ViewPager) checks.findViewById(R.id.viewPager_main)).getCurrentItem());
		ClubPageNoticeTest.waitForNotices(ClubPageNoticeTest.tab(checks, 1), 1, 0);
	}

	@Test
	public void aRefusedJoinRequestIsNotCountedAsAMemberOnTheHome() throws Exception {
		Intent next = signIn("13800000451", "张三");
		user("13800000452", "李四", "2");
		user("13800000453", "王五", "2");
		int id = club("13800000451", "街舞社", "体育运动");
		apply(id, "13800000452");
		// There are two requests: the first is agreed and the second refused, so the member total
		// must read 2.
		apply(id, "13800000453");
		CommunityMessageActivity home = firstClubHome(next);
		waitForVisible(home, R.id.linear_community_new);
		click(home, R.id.linear_community_new);
		Intent started = nextScreen(home);
		CommunityNoticeActivity notices = open(CommunityNoticeActivity.class, started);
		FragmentOfCommunityNoticeAndCheck checks = ClubPageNoticeTest.tab(notices, 1);
		ClubPageNoticeTest.waitForNotices(checks, 2, 0);
		// Both calls open flat position 1 of the audit list.
		audit(notices, checks, R.id.button_apply, "已同意");
		audit(notices, checks, R.id.button_back, "已拒绝");
		notices.onBackPressed();
		back(notices, home, started);
		assertEquals("成员总数：2人", text(home, R.id.text_community_members));
	}

	@Test
	public void afterAMemorabiliaIsAddedTheHomeListsItAndIsNotSignedIn() throws Exception {
		Intent next = signIn("13800000461", "张三");
		club("13800000461", "街舞社", "体育运动");
		CommunityMessageActivity home = firstClubHome(next);
		waitForVisible(home, R.id.linear_community_memorabilia);
		// linear_memorabilia starts the new memorabilia screen, and back hands its result to the
		// home.
		click(home, R.id.linear_memorabilia);
		Intent adding = nextScreen(home);
		back(publishMemorabilia(adding, "社团成立", "街舞社在体育馆成立"), home, adding);
		waitForHomeMemorabilia(home, "社团成立");
		// Publishing a memorabilia does not sign the leader in: the label stays and the count
		// stays 0.
		assertEquals("签到", text(home, R.id.text_qian_dao));
		assertEquals("0", text(home, R.id.text_community_people_number));

		// Opened again and back from the activity centre, the home loads its info and memorabilia again, without doubling them
		CommunityMessageActivity again = firstClubHome(next);
		waitForHomeMemorabilia(again, "社团成立");
		final ListView shown = (ListView) again.findViewById(R.id.listView_show);
		// The first item is kept by reference. A different object at position 0 proves a reload
		// after coming back, and the count of 1 in waitForHomeMemorabilia proves the reload did
		// not double the list.
		final Object before = shown.getAdapter().getItem(0);
		click(again, R.id.linear_activity);
		Intent centre = nextScreen(again);
		CommunityActiveActivity active = open(CommunityActiveActivity.class, centre);
		active.onBackPressed();
		back(active, again, centre);
		waitFor("the memorabilia loaded again", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown.getAdapter().getItem(0) != before;
			}
		});
		waitForHomeMemorabilia(again, "社团成立");
	}

	@Test
	public void aMemorabiliaAddedFromTheListOpenedByTheEmptyRowShowsOnTheHome() throws Exception {
		Intent next = signIn("13800000471", "张三");
		club("13800000471", "街舞社", "体育运动");
		CommunityMessageActivity home = firstClubHome(next);
		waitForVisible(home, R.id.linear_community_memorabilia);
		click(home, R.id.linear_community_memorabilia);
		Intent listing = nextScreen(home);
		// The memorabilia row opens the list screen, checked by class name, rather than the add
		// screen.
		assertEquals(MemorabiliaActivity.class.getName(), listing.getComponent().getClassName());
		MemorabiliaActivity list = open(MemorabiliaActivity.class, listing);
		click(list, R.id.image_memorabilia_add);
		Intent adding = nextScreen(list);
		// Publishes from the list, returns to the list, then closes the list, and back carries
		// control down to the home.
		back(publishMemorabilia(adding, "棋社第一次例会", "在活动室举行"), list, adding);
		click(list, R.id.image_back);
		back(list, home, listing);
		waitForHomeMemorabilia(home, "棋社第一次例会");
	}

	/** The leader fills in the new memorabilia screen started with that Intent and publishes it. */
	private static NewAMemorbiliaActivity publishMemorabilia(Intent adding, String title, String content) throws Exception {
		// Opens the add screen from that Intent, types the title and content, taps publish and
		// confirms. It waits for the success toast and returns the screen so the caller can pass
		// it to back.
		NewAMemorbiliaActivity add = open(NewAMemorbiliaActivity.class, adding);
		type(add, R.id.edit_theme, title);
		type(add, R.id.edit_content, content);
		click(add, R.id.button_liji_change);
		clickInDialog("确定发布");
		waitForToast("添加大事记成功");
		return add;
	}

	/** The home's memorabilia list holds one memorabilia, with that title. */
	private static void waitForHomeMemorabilia(final CommunityMessageActivity home, final String title) throws Exception {
		waitFor("the memorabilia on the home", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView shown = (ListView) home.findViewById(R.id.listView_show);
				// The count must be exactly 1, so a reload that appended a second copy keeps the
				// wait from ending.
				return shown.getAdapter() != null && shown.getAdapter().getCount() == 1
						&& ((Memorabilia) shown.getAdapter().getItem(0)).getTitle().equals(title);
			}
		});
	}

	/** On the audit tab the leader opens the first request and answers it with that button. */
	private static void audit(CommunityNoticeActivity notices, FragmentOfCommunityNoticeAndCheck checks, int button,
			String toast) throws Exception {
		// Flat position 0 is the first group's header, so position 1 is its first child; no view
		// is passed.
		checks.getExpand_listView().performItemClick(null, 1, 0);
		Intent shown = nextScreen(notices);
		AuditInformationActivity audit = open(AuditInformationActivity.class, shown);
		click(audit, button);
		waitForToast(toast);
		// The answer's toast is awaited before back hands the result to the notices screen.
		back(audit, notices, shown);
	}
}
