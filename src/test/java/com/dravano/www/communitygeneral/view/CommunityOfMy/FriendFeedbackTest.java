/*
 * Tests feedback and reports, both sent from the same feedback screen. Opened without an id, the
 * screen sends general feedback. Opened with a nearby post's id extra, it sends a report on that
 * post, with its own title, messages and a rule of one report per post. share and openPost post a
 * nearby item and open its details, and logIn switches the account the app uses.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dravano.www.communitygeneral.FriendServerTest;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.model.NearByShop;

import org.junit.Test;

/** 意见反馈（设置 -> 关于）和举报周边的一条（周边详情的"举报"） */
public class FriendFeedbackTest extends FriendServerTest {

	private static final String TEL = "13800000341";
	private static final String OTHER = "13800000342";
	private static final String PASSWORD = "secret341";

	@Test
	public void feedbackIsSentFromTheAboutScreen() throws Exception {
		user(TEL, PASSWORD, "张三");
		Activity main = logIn(TEL, PASSWORD);
		click(main, R.id.image_set);
		Activity set = openNext(main);
		click(set, R.id.linear_about_community);
		Activity about = openNext(set);
		// On the about screen this view opens the feedback screen.
		click(about, R.id.linear_back);
		Activity feedback = openNext(about);
		assertEquals(feedback.getString(R.string.my_feeds_back), text(feedback, R.id.text_title));
		type(feedback, R.id.edit_feeds_back, "希望消息页能搜索联系人");
		click(feedback, R.id.button_liji_change);
		waitForToast(feedback.getString(R.string.upload_suggestions));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aNearbyPostIsReportedFromItsDetails() throws Exception {
		user(TEL, PASSWORD, "张三");
		user(OTHER, PASSWORD, "李四");
		logIn(TEL, PASSWORD);
		share("图书馆旁的咖啡店");
		// Switching accounts means the report comes from someone other than the author of the
		// post.
		logIn(OTHER, PASSWORD);
		Activity details = openPost(open(NearByActivity.class), "图书馆旁的咖啡店");
		click(details, R.id.text_ju_bao);
		Activity report = openNext(details);
		assertEquals(report.getString(R.string.text_ju_bao), text(report, R.id.text_title));
		type(report, R.id.edit_feeds_back, "其实是一家网吧");
		click(report, R.id.button_liji_change);
		waitForToast(report.getString(R.string.upload_report));
		assertTrue(report.isFinishing());
	}

	@Test
	public void anEmptyFeedbackOrReportIsRefusedAndAPostIsReportedOnce() throws Exception {
		user(TEL, PASSWORD, "张三");
		logIn(TEL, PASSWORD);
		Activity feedback = open(MyFeedsBackActivity.class);
		// Text made only of spaces counts as empty.
		type(feedback, R.id.edit_feeds_back, "  ");
		click(feedback, R.id.button_liji_change);
		waitForToast(feedback.getString(R.string.suggestion_nothing));
		assertFalse(feedback.isFinishing());

		share("图书馆旁的咖啡店");
		Activity details = openPost(open(NearByActivity.class), "图书馆旁的咖啡店");
		// 详情页打开举报页的 Intent
		Intent intent = new Intent().putExtra("id", ((NearByShop) details.getIntent().getSerializableExtra("model")).getId());
		Activity report = open(MyFeedsBackActivity.class, intent);
		// An empty report gets its own report_nothing message, not the feedback one.
		click(report, R.id.button_liji_change);
		waitForToast(report.getString(R.string.report_nothing));
		type(report, R.id.edit_feeds_back, "其实是一家网吧");
		click(report, R.id.button_liji_change);
		waitForToast(report.getString(R.string.upload_report));

		// A second report on the same post from the same account is refused by the server, and the
		// screen stays open.
		Activity again = open(MyFeedsBackActivity.class, intent);
		type(again, R.id.edit_feeds_back, "真的是网吧");
		click(again, R.id.button_liji_change);
		waitForToast("你已经举报过了");
		assertFalse(again.isFinishing());
	}
}
