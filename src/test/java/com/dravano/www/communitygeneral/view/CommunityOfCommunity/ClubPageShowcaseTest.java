/*
 * Tests a club showcase article against the test server: praising it once, commenting, and
 * refusing an empty comment. The tests open article 1, which already exists on the server with two
 * pictures and no praise or comments. A second screen opened on the same id shows what the server
 * kept.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.model.header.ContentDisscuss;

import org.junit.Test;

/** 社团风采文章：赞一次，评论留在服务器上 */
public class ClubPageShowcaseTest extends ClubPageTest {

	@Test
	public void aShowcaseArticleTakesPraiseAndComments() throws Exception {
		signIn(MEMBER, PASSWORD, "张同学");
		// 社团页风采列表点文章（IntentToIntent.intentToSocietyFengCai）
		SocietyFengCaiActivity article = open(SocietyFengCaiActivity.class, new Intent().putExtra("id", 1));
		waitForText(article, R.id.text_theme, "街舞社年终汇演");
		assertEquals("0", text(article, R.id.text_zan_num));
		assertEquals("共2张", text(article, R.id.text_pic_more));

		click(article, R.id.linear_zan);
		waitForToast("点赞成功");
		assertEquals("1", text(article, R.id.text_zan_num));

		click(article, R.id.text_show);
		type(article, R.id.edit_input, "写得真好");
		click(article, R.id.button_send);
		waitForToast("评论成功");
		// Waiting for the comment count to become 1 means the server's answer has arrived, so the
		// list can be read at once.
		waitForText(article, R.id.text_message_num, "1");
		ListView comments = (ListView) article.findViewById(R.id.listView_show);
		assertEquals(1, comments.getAdapter().getCount());
		ContentDisscuss comment = (ContentDisscuss) comments.getAdapter().getItem(0);
		assertEquals("写得真好", comment.getCon());
		assertEquals("张同学", comment.getCom_user());
	}

	@Test
	public void anArticleIsPraisedOnceAndAnEmptyCommentIsNotSent() throws Exception {
		signIn(MEMBER, PASSWORD, "张同学");
		SocietyFengCaiActivity article = open(SocietyFengCaiActivity.class, new Intent().putExtra("id", 1));
		waitForText(article, R.id.text_theme, "街舞社年终汇演");
		click(article, R.id.linear_zan);
		waitForToast("点赞成功");
		click(article, R.id.text_show);
		click(article, R.id.button_send);
		waitForToast("发送内容不能为空");

		// 再打开：服务器记着他赞过了，再赞不算
		SocietyFengCaiActivity again = open(SocietyFengCaiActivity.class, new Intent().putExtra("id", 1));
		// The praise count must load from the server before the second praise is tried.
		waitForText(again, R.id.text_zan_num, "1");
		click(again, R.id.linear_zan);
		waitForToast("你已经赞过了");
		assertEquals("1", text(again, R.id.text_zan_num));
		// The empty comment was never sent, so the count stays 0.
		assertEquals("0", text(again, R.id.text_message_num));
	}
}
