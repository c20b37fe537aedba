/*
 * Tests comments on a project, reviews of a past edition and the project's thoughts, all reached
 * from the project info screen. Sign-in, the project screen and the NAME and DANCE values come
 * from ProjectScreens. Comments are entered through the comment helper, which opens the input,
 * types the text and sends it. Persistence is checked by opening the discussion screen again from
 * a fresh Intent with the id and the "projectInfo" type, or by reopening the project info screen.
 */
package com.dravano.www.communitygeneral.view.CommunityOfHeader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.view.CommunityOfActivity.ProjectInfoActivity;
import com.dravano.www.communitygeneral.view.CommunityOfActivity.ProjectScreens;

import org.junit.Test;

import java.util.Arrays;

import library.PullToRefreshListView;
import library.PullToRefreshWebView;

/** 项目的评论、往届的评价和感想 */
public class ProjectDiscussTest extends ProjectScreens {

	@Test
	public void aCommentOnTheProjectShowsInItsCommentsAndIsPraisedOnce() throws Exception {
		signIn();
		ProjectInfoActivity info = projectInfo(1, DANCE);
		click(info, R.id.linear_ping_lun);
		DiscussActivity discuss = open(DiscussActivity.class, nextScreen(info));
		// Before any comment exists the screen shows the empty-discussion text.
		waitForTexts(discuss, discuss.getString(R.string.content_discuss_msg_null));

		comment(discuss, "期待北京赛区的比赛");
		ListView list = (ListView) discuss.findViewById(R.id.list_view_show);
		waitForRows(list, 1);
		// A new row shows the author's name, the text and a like count of "0".
		assertTrue(texts(row(list, 0)).containsAll(Arrays.asList(NAME, "期待北京赛区的比赛", "0")));
		row(list, 0).findViewById(R.id.linear_zan).performClick();
		waitForToast("点赞成功");

		// 再打开：赞过的不能再赞，评论数也跟着变
		DiscussActivity again = open(DiscussActivity.class, new Intent().putExtra("id", 1).putExtra("type", "projectInfo"));
		ListView kept = (ListView) again.findViewById(R.id.list_view_show);
		waitForRows(kept, 1);
		assertEquals("1", ((TextView) row(kept, 0).findViewById(R.id.text_zan)).getText().toString());
		// A comment already liked by this user shows a count of 1, and its like button can no
		// longer be clicked.
		assertFalse(row(kept, 0).findViewById(R.id.linear_zan).isClickable());
		// The project's comment count on its info screen follows the one comment added.
		assertEquals("1", ((TextView) projectInfo(1, DANCE).findViewById(R.id.text_ping_lun_num)).getText().toString());
	}

	@Test
	public void aReviewOfAPastEditionShowsUnderIt() throws Exception {
		signIn();
		ProjectInfoActivity info = projectInfo(1, DANCE);
		// Clicking this opens the list of past editions, and its first row leads to that edition's
		// reviews.
		click(info, R.id.relate_wang_jie);
		ListView past = (ListView) info.findViewById(R.id.listView_wang_jie_show);
		waitForRows(past, 1);
		clickRow(past, 0);
		DiscussActivity reviews = open(DiscussActivity.class, nextScreen(info));
		// The screen is the same discussion activity, titled for reviews.
		assertEquals("评价", ((TextView) reviews.findViewById(R.id.text_title)).getText().toString());

		comment(reviews, "去年的决赛很精彩");
		waitForRows((ListView) reviews.findViewById(R.id.list_view_show), 1);
		waitForTexts(reviews, NAME, "去年的决赛很精彩");
	}

	@Test
	public void anEmptyCommentIsNotSent() throws Exception {
		signIn();
		DiscussActivity discuss = open(DiscussActivity.class, new Intent().putExtra("id", 1).putExtra("type", "projectInfo"));
		comment(discuss, "");
		waitForToast("发送内容不能为空");
		// The empty comment is refused on the device: no addComment request ever reaches the
		// server.
		assertFalse(server.heard("Project/addComment"));
	}

	@Test
	public void theProjectsThoughtsShow() throws Exception {
		signIn();
		ProjectInfoActivity info = projectInfo(1, DANCE);
		click(info, R.id.linear_gan_xiang);
		PreviousActivity thoughts = open(PreviousActivity.class, nextScreen(info));
		ListView list = ((PullToRefreshListView) thoughts.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Two thoughts are listed; clicking row 1 below opens the second one, the judge's.
		waitForRows(list, 2);
		assertTrue(texts(thoughts).containsAll(Arrays.asList("感想", "站上总决赛舞台的那一刻", "做评委的一点感想",
				"评委老师说，舞台上最打动人的是团队的默契")));

		// 点开的是这篇感想的网页
		clickRow(list, 1);
		WebViewOfHeader page = open(WebViewOfHeader.class, nextScreen(thoughts));
		// The page HTML is taken from what the web view loaded, and it must contain that thought's
		// title and body.
		String html = served(((PullToRefreshWebView) page.findViewById(R.id.pull_refresh_webview)).getRefreshableView());
		assertTrue(html, html.contains("做评委的一点感想") && html.contains("做了三年评委"));
	}

	/** 点输入框，写上，发表 */
	private static void comment(DiscussActivity discuss, String text) {
		// The input field only appears after text_show is clicked, so the order of these steps
		// matters.
		click(discuss, R.id.text_show);
		type(discuss, R.id.edit_input, text);
		click(discuss, R.id.button_send);
	}
}
