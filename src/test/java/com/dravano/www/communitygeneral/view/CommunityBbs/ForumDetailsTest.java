/*
 * Exercises the post details screen against ForumTest's server. Each test has one account write a
 * post through writersPost, signs in as the test account, and opens details through the
 * IntentToIntent call the lists use. Floors and their replies are seeded with direct server calls.
 * They are read back by building rows from the list adapters, not from laid-out children, so each
 * read reflects the adapter's current data. Polling helpers wait for server answers to reach the
 * screen before asserting.
 */
package com.dravano.www.communitygeneral.view.CommunityBbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** 帖子详情：回复一楼和楼里的回复，赞一楼，收藏；空的回复、别人删帖 */
public class ForumDetailsTest extends ForumTest {

	/**
	 * Author of every post in these tests, registered in writersPost.
	 */
	private static final String WRITER = "13800000173";
	private static final String WRITER_PASSWORD = "secret173";
	/**
	 * Second account, which writes the first floor in the first test.
	 */
	private static final String READER = "13800000174";
	private static final String READER_PASSWORD = "secret174";

	@Test
	public void aFloorIsPraisedAndRepliedToAndSoIsAReplyInIt() throws Exception {
		int id = writersPost();
		TestAccounts.registerWithSchool(server, READER, READER_PASSWORD, "韩梅梅", "3");
		// The floor's id comes from the server reply under data.id and is needed to attach a reply
		// inside that floor.
		int floor = as(READER, READER_PASSWORD, "addTieReply", CommunityPostMap.addTieReply("" + id, "我去过，风景很好"))
				.getJSONObject("data").getInt("id");
		// Seeds the floor's first inner reply, written by the post's author, before the screen
		// opens.
		as(WRITER, WRITER_PASSWORD, "addFollowReply", CommunityPostMap.addDFollowReply("" + id, "" + floor, "0", "那一起吧", "2"));
		// Signing in last makes the test account, neither the writer nor the floor's author, the
		// one the screen acts for.
		signIn(TEL, PASSWORD, NAME);

		final TieZiDetailsActivity details = details(id);
		ListView floors = (ListView) details.findViewById(R.id.myListView_show);
		View first = row(floors, 0);
		assertEquals("韩梅梅", text(first, R.id.text_name));
		assertEquals("我去过，风景很好", text(first, R.id.text_comment_content));
		assertEquals(Arrays.asList("李雷：那一起吧"), follows(floors));

		// The praise count changes only after the server answers, so the test polls rather than
		// asserting at once.
		first.findViewById(R.id.linear_comment_zan).performClick();
		waitForFloor(floors, R.id.text_comment_zan_num, "1");
		// 回复这一楼
		row(floors, 0).findViewById(R.id.linear_comment_discuss).performClick();
		// The hint names the floor number, so the reply goes to the floor itself, not to a reply
		// in it.
		assertEquals("回复1楼", ((TextView) details.findViewById(R.id.edit_input)).getHint().toString());
		type(details, R.id.edit_input, "我也去");
		click(details, R.id.button_send);
		waitForFollows(floors, Arrays.asList("李雷：那一起吧", "陈明：我也去"));
		// 回复楼里李雷的那条
		followRow(floors, 0).findViewById(R.id.linear_show).performClick();
		// Tapping an inner reply changes the hint to that reply's author, so the send answers that
		// person.
		assertEquals("回复李雷", ((TextView) details.findViewById(R.id.edit_input)).getHint().toString());
		type(details, R.id.edit_input, "几点出发");
		click(details, R.id.button_send);
		waitForFollows(floors, Arrays.asList("李雷：那一起吧", "陈明：我也去", "陈明 回复 李雷：几点出发"));

		// 再打开，都还在，这一楼已赞过
		TieZiDetailsActivity again = details(id);
		ListView kept = (ListView) again.findViewById(R.id.myListView_show);
		assertEquals(Arrays.asList("李雷：那一起吧", "陈明：我也去", "陈明 回复 李雷：几点出发"), follows(kept));
		assertEquals("1", text(row(kept, 0), R.id.text_comment_zan_num));
		// A floor this user already praised shows its praise control as not clickable.
		assertFalse(row(kept, 0).findViewById(R.id.linear_comment_zan).isClickable());
	}

	@Test
	public void aPostIsCollectedOnce() throws Exception {
		int id = writersPost();
		signIn(TEL, PASSWORD, NAME);
		TieZiDetailsActivity details = details(id);
		click(details, R.id.image_more_or_cancle);
		// A second collect on the same post is refused with a different toast.
		clickInPopup(R.id.linear_thing_collect);
		waitForToast("收藏成功");
		clickInPopup(R.id.linear_thing_collect);
		waitForToast("已经收藏过了");
	}

	@Test
	public void aPostIsPraisedAndTheOwnAvatarThatShowsTakesNoTap() throws Exception {
		int id = writersPost();
		signIn(TEL, PASSWORD, NAME);
		TieZiDetailsActivity details = details(id);
		click(details, R.id.linear_zan);
		waitForText(details, R.id.text_zan_num, "1");
		// 自己的头像排在第一格；它不在点赞人的列表里，点它什么也不做
		click(details, R.id.image_zan_one);
		assertFalse(details.findViewById(R.id.image_zan_one).hasOnClickListeners());
	}

	@Test
	public void anEmptyReplyIsNotSent() throws Exception {
		int id = writersPost();
		signIn(TEL, PASSWORD, NAME);
		TieZiDetailsActivity details = details(id);
		click(details, R.id.text_show);
		// Spaces only count as empty: nothing is sent to the server, and the comment count stays
		// at zero.
		type(details, R.id.edit_input, "   ");
		click(details, R.id.button_send);
		waitForToast("发送内容不能为空");
		assertFalse(server.heard("Bbs/addTieReply"));
		assertEquals("0评论", text(details, R.id.text_discuss));
	}

	@Test
	public void onlyTheWriterMayDeleteAPost() throws Exception {
		int id = writersPost();
		signIn(TEL, PASSWORD, NAME);
		TieZiDetailsActivity details = details(id);
		click(details, R.id.image_more_or_cancle);
		View delete = inPopup(R.id.linear_thing_delete);
		// 别人的帖子没有"删除"这一项；就算点到了，服务器也不删
		assertEquals(View.GONE, delete.getVisibility());
		delete.performClick();
		// The delete is confirmed anyway, so the server's own refusal is exercised.
		clickInDialog("确认");
		waitForToast("只能删除自己的帖子");
		// After the refusal the screen stays open, and a fresh load still shows the post.
		assertFalse(details.isFinishing());
		assertEquals("周末去爬山", text(details(id), R.id.text_tie_zi_title));
	}

	/** 李雷（清华大学）发的帖，帖子的 id */
	private int writersPost() throws Exception {
		// The writer registers with school 2; the first test's second account uses school 3.
		TestAccounts.registerWithSchool(server, WRITER, WRITER_PASSWORD, "李雷", "2");
		// Posted under type 1; the returned int is the server's post id.
		return post(WRITER, WRITER_PASSWORD, 1, "周末去爬山");
	}

	/** 列表点帖子时 app 打开的详情页（IntentToIntent.intentToTieZiDetails 的 Intent），等帖子显示出来 */
	private static TieZiDetailsActivity details(int id) throws Exception {
		// A bare activity serves as the caller, since only the Intent it starts is used.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		IntentToIntent.intentToTieZiDetails(list, id);
		// Details are started for a result with request code 90.
		final TieZiDetailsActivity details = open(TieZiDetailsActivity.class, nextScreenForResult(list, 90));
		waitFor("the post", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// This layout becomes visible once the post has loaded.
				return details.findViewById(R.id.relativeLayout_show).getVisibility() == View.VISIBLE;
			}
		});
		return details;
	}

	/** 列表第 i 行，按现在的数据 */
	private static View row(ListView list, int i) {
		// A null convert view makes the adapter inflate a new row from its current data, whatever
		// is on screen.
		return list.getAdapter().getView(i, null, list);
	}

	/** 第一楼里第 i 条回复 */
	private static View followRow(ListView floors, int i) {
		// Replies sit in a nested ListView inside floor 0 that reuses the id myListView_show.
		ListView follows = (ListView) row(floors, 0).findViewById(R.id.myListView_show);
		return row(follows, i);
	}

	/** 第一楼里的回复，显示的字 */
	private static List<String> follows(ListView floors) {
		ListView follows = (ListView) row(floors, 0).findViewById(R.id.myListView_show);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < follows.getAdapter().getCount(); i++) {
			// Each reply row's text_follow_name holds the whole line, e.g. author, colon and text,
			// or author, reply target, colon and text.
			texts.add(text(row(follows, i), R.id.text_follow_name));
		}
		return texts;
	}

	private static void waitForFollows(final ListView floors, final List<String> texts) throws Exception {
		waitFor("the replies " + texts, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// List equality checks both content and order.
				return follows(floors).equals(texts);
			}
		});
	}

	private static void waitForFloor(final ListView floors, final int id, final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Reads the given TextView in floor 0, rebuilt from the adapter on each poll.
				return text(row(floors, 0), id).equals(text);
			}
		});
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
