/*
 * Exercises the forum tab's post lists using a second user who writes posts. The tests check the
 * type tabs, ten posts per page, pull-up loading and pull-down refresh. They also open a post for
 * a result, praise it, reply to it or delete it, and check that the list shows the change after
 * returning.
 */
package com.dravano.www.communitygeneral.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.view.CommunityBbs.ForumTest;
import com.dravano.www.communitygeneral.view.CommunityBbs.TieZiDetailsActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import library.PullToRefreshListView;

/** 主界面的帖子栏：各类型的帖子列表，翻页和刷新，打开帖子回来后列表跟着变 */
public class ForumTabTest extends ForumTest {

	/**
	 * A second account, in school 2, writes the posts that the signed-in user reads.
	 */
	private static final String OTHER = "13800000172";
	private static final String OTHER_PASSWORD = "secret172";

	@Test
	public void theTabListsEachTypesPostsPageByPage() throws Exception {
		TestAccounts.registerWithSchool(server, OTHER, OTHER_PASSWORD, "李雷", "2");
		List<String> campus = new ArrayList<String>();
		// Eleven campus posts overflow a ten-row page. Each title is inserted at index 0, so
		// campus holds them newest first, 校园帖11 down to 校园帖1.
		for (int i = 1; i <= 11; i++) {
			post(OTHER, OTHER_PASSWORD, 1, "校园帖" + i);
			campus.add(0, "校园帖" + i);
		}
		post(OTHER, OTHER_PASSWORD, 2, "学习帖");
		MainActivity main = forumTab();

		LinearLayout tabs = (LinearLayout) society(main).getView().findViewById(R.id.linearLayout_main_scrollshow);
		List<String> types = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			types.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		assertEquals(Arrays.asList("全部", "校园生活", "学习交流", "二手闲置", "失物招领"), types);

		// "全部"：新的在前，一页十条，上拉加载第二页
		PullToRefreshListView all = page(main, 0);
		// Adding 学习帖 in front gives twelve titles. The first page shows ten of them, and the
		// second page brings in the last two.
		List<String> everything = new ArrayList<String>(campus);
		everything.add(0, "学习帖");
		waitForTitles(all, everything.subList(0, 10));
		assertEquals("李雷", texts(all, R.id.text_name).get(0));
		// The writer was registered with school 2, which the row shows as 清华大学.
		assertEquals("清华大学", texts(all, R.id.text_school_name).get(0));
		// false pulls up to load the next page; true below pulls down to refresh.
		pull(all, false);
		waitForTitles(all, everything);

		// 下拉刷新：别人刚发的帖在最前
		post(OTHER, OTHER_PASSWORD, 2, "刚发的帖");
		pull(all, true);
		everything.add(0, "刚发的帖");
		waitForTitles(all, everything.subList(0, 10));

		// Child 2 is the 学习交流 tab, type 2, which holds only the two type-2 posts, newest first.
		tabs.getChildAt(2).performClick();
		waitForTitles(page(main, 2), Arrays.asList("刚发的帖", "学习帖"));
	}

	@Test
	public void aPostPraisedAndRepliedToShowsItsNewCountsInTheListOnReturn() throws Exception {
		TestAccounts.registerWithSchool(server, OTHER, OTHER_PASSWORD, "李雷", "2");
		post(OTHER, OTHER_PASSWORD, 1, "周末去爬山");
		MainActivity main = forumTab();
		PullToRefreshListView all = page(main, 0);
		waitForTitles(all, Arrays.asList("周末去爬山"));

		clickRow(all, 0);
		// The post is opened for a result, and returnTo hands the closed details screen back to
		// main so that the row can update.
		Intent opened = nextScreenForResult(main, 90);
		final TieZiDetailsActivity details = open(TieZiDetailsActivity.class, opened);
		waitForText(details, R.id.text_tie_zi_title, "周末去爬山");
		assertEquals("李雷", text(details, R.id.text_name));
		assertEquals("0评论", text(details, R.id.text_discuss));

		click(details, R.id.linear_zan);
		waitForText(details, R.id.text_zan_num, "1");
		click(details, R.id.text_show);
		type(details, R.id.edit_input, "算我一个");
		click(details, R.id.button_send);
		waitForText(details, R.id.text_discuss, "1评论");
		details.onBackPressed();
		returnTo(main, opened, details);
		// After one reply and one praise, the row shows 1 for each count.
		assertEquals(Arrays.asList("1"), texts(all, R.id.text_content_num));
		assertEquals(Arrays.asList("1"), texts(all, R.id.text_zan_num));
	}

	@Test
	public void aPostDeletedByItsWriterLeavesTheList() throws Exception {
		MainActivity main = forumTab();
		// The post is made after the tab has loaded, so a pull-down refresh is needed before it
		// shows.
		post(TEL, PASSWORD, 3, "出一辆自行车");
		PullToRefreshListView all = page(main, 0);
		pull(all, true);
		waitForTitles(all, Arrays.asList("出一辆自行车"));

		clickRow(all, 0);
		Intent opened = nextScreenForResult(main, 90);
		TieZiDetailsActivity details = open(TieZiDetailsActivity.class, opened);
		waitForText(details, R.id.text_tie_zi_title, "出一辆自行车");
		click(details, R.id.image_more_or_cancle);
		clickInPopup(R.id.linear_thing_delete);
		clickInDialog("确认");
		waitForToast("删除帖子成功");
		returnTo(main, opened, details);
		// After deletion the list holds no titles at all.
		assertEquals(new ArrayList<String>(), titles(all));
	}
}
