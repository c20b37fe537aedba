/*
 * Covers the forum's list screens: keyword search, the three pages of my posts, and another user's
 * posts, against ForumTest's server. Posts, replies and praises are created straight on the
 * server. Each screen is then reached as the app reaches it, through a forum tab control or an
 * IntentToIntent call from a bare activity, and its titles are awaited. The search test also
 * deletes one of its own hits from the details screen and hands the result back, after which the
 * search list must drop it. The list helper finds a page's list among MyTieZiActivity's fragments.
 */
package com.dravano.www.communitygeneral.view.CommunityBbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.fragment.FragmentOfSocietyPost;
import com.dravano.www.communitygeneral.fragment.FragmentOfSocietyPraise;
import com.dravano.www.communitygeneral.fragment.FragmentOfSocietyReply;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import library.PullToRefreshListView;

/** 搜索帖子、我的帖子（发的、回复过的、赞过的）、别人的帖子 */
public class ForumListsTest extends ForumTest {

	private static final String OTHER = "13800000175";
	private static final String OTHER_PASSWORD = "secret175";

	@Test
	public void aSearchFindsPostsByTitleOrContentAndLosesOneDeletedFromIt() throws Exception {
		MainActivity main = forumTab();
		TestAccounts.registerWithSchool(server, OTHER, OTHER_PASSWORD, "李雷", "2");
		post(OTHER, OTHER_PASSWORD, 2, "考研资料");
		post(OTHER, OTHER_PASSWORD, 3, "二手自行车");
		post(TEL, PASSWORD, 3, "自行车打气筒");
		// The posts are made after the tab opens; the search fetches them from the server later.
		society(main).getView().findViewById(R.id.image_back).performClick();
		SearchTieZiActivity search = open(SearchTieZiActivity.class, nextScreen(main));
		type(search, R.id.edit_check_community, "自行车");
		// Only the key-up of Enter is dispatched, and that alone runs the search.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		PullToRefreshListView found = (PullToRefreshListView) search.findViewById(R.id.pull_refresh_list);
		// Only titles holding the keyword appear, and the last post made comes first.
		waitForTitles(found, Arrays.asList("自行车打气筒", "二手自行车"));

		// 打开自己的那个删掉，回到搜索结果
		clickRow(found, 0);
		// Details are started for a result with code 90, the same code the details tests see.
		Intent opened = nextScreenForResult(search, 90);
		TieZiDetailsActivity details = open(TieZiDetailsActivity.class, opened);
		waitForText(details, R.id.text_tie_zi_title, "自行车打气筒");
		click(details, R.id.image_more_or_cancle);
		clickInPopup(R.id.linear_thing_delete);
		clickInDialog("确认");
		waitForToast("删除帖子成功");
		// Handing the details' result back to the search refreshes its list without a new search.
		returnTo(search, opened, details);
		assertEquals(Arrays.asList("二手自行车"), titles(found));
	}

	@Test
	public void aSearchNeedsAKeyword() throws Exception {
		signIn(TEL, PASSWORD, NAME);
		Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
		IntentToIntent.intentToSearchTieZi(tab);
		SearchTieZiActivity search = open(SearchTieZiActivity.class, nextScreen(tab));
		// A single space counts as no keyword: a toast appears and no search request reaches the
		// server.
		type(search, R.id.edit_check_community, " ");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		waitForToast("无关键字不能查询");
		assertFalse(server.heard("Bbs/tieSearchList"));
	}

	@Test
	public void myPostsListWhatIWroteRepliedToAndPraised() throws Exception {
		MainActivity main = forumTab();
		TestAccounts.registerWithSchool(server, OTHER, OTHER_PASSWORD, "李雷", "2");
		// The server ids are kept so the test account can reply to one post and praise the other.
		int replied = post(OTHER, OTHER_PASSWORD, 1, "食堂新菜");
		int praised = post(OTHER, OTHER_PASSWORD, 1, "图书馆占座");
		// A post the test account never touches, which must appear on none of its pages.
		post(OTHER, OTHER_PASSWORD, 1, "失眠了");
		// The only post the test account writes.
		post(TEL, PASSWORD, 4, "捡到一张饭卡");
		as(TEL, PASSWORD, "addTieReply", CommunityPostMap.addTieReply("" + replied, "好吃吗"));
		as(TEL, PASSWORD, "tieZan", CommunityPostMap.tieZiZan("" + praised));

		society(main).getView().findViewById(R.id.text_my_tie_zi).performClick();
		MyTieZiActivity mine = open(MyTieZiActivity.class, nextScreen(main));
		assertEquals("我的帖子", text(mine, R.id.text_title));
		// Each page lists only its own relation to the account: written, replied to, praised.
		waitForTitles(list(mine, FragmentOfSocietyPost.class), Arrays.asList("捡到一张饭卡"));
		// Clicking switches pages; a page's list only exists once its fragment has a view, which
		// list checks.
		click(mine, R.id.relate_reply);
		waitForTitles(list(mine, FragmentOfSocietyReply.class), Arrays.asList("食堂新菜"));
		click(mine, R.id.relate_praise);
		waitForTitles(list(mine, FragmentOfSocietyPraise.class), Arrays.asList("图书馆占座"));
	}

	@Test
	public void anotherUsersPostsAreHisAlone() throws Exception {
		signIn(TEL, PASSWORD, NAME);
		TestAccounts.registerWithSchool(server, OTHER, OTHER_PASSWORD, "李雷", "2");
		post(OTHER, OTHER_PASSWORD, 1, "食堂新菜");
		post(TEL, PASSWORD, 1, "捡到一张饭卡");
		post(OTHER, OTHER_PASSWORD, 2, "考研资料");

		// 个人资料页点"他的帖子"时 app 打开的界面
		Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
		// The other account's id comes from the server's user data; the last argument is passed as
		// null.
		IntentToIntent.intentToOtherPersonTieZi(profile, server.userData(OTHER).getInt("id"), null);
		OtherPersonTieZiActivity his = open(OtherPersonTieZiActivity.class, nextScreen(profile));
		assertEquals("他的帖子", text(his, R.id.text_title));
		// Only that user's two posts appear, newest first; the test account's post is left out.
		waitForTitles((PullToRefreshListView) his.findViewById(R.id.pull_refresh_list), Arrays.asList("考研资料", "食堂新菜"));
	}

	/** 我的帖子里这一页的列表 */
	private static PullToRefreshListView list(MyTieZiActivity mine, Class<? extends Fragment> page) {
		// Returns the first fragment of the wanted class that already has a view; if none does,
		// the test fails.
		for (Fragment fragment : mine.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(fragment) && fragment.getView() != null) {
				return (PullToRefreshListView) fragment.getView().findViewById(R.id.pull_refresh_list);
			}
		}
		throw new AssertionError("no page " + page.getSimpleName());
	}
}
