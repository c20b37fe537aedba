/*
 * Tests private letters: a letter written from a friend's conversation reaches that friend, who
 * reads it from the system messages on the "my" page. The letter is sent while logged in as one
 * account and read after logIn switches to the other. The second test opens the conversation
 * directly by id and name, because a stranger does not appear in the friends list, and checks the
 * two refusals.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import com.dravano.www.communitygeneral.FriendServerTest;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;

import org.junit.Test;

/** 私信：在好友列表点开对话写信，对方在"我的"的消息里读到 */
public class FriendLetterTest extends FriendServerTest {

	private static final String TEL = "13800000321";
	private static final String OTHER = "13800000322";
	private static final String PASSWORD = "secret321";

	@Test
	public void aLetterToAFriendIsReadByTheFriend() throws Exception {
		user(TEL, PASSWORD, "张三");
		user(OTHER, PASSWORD, "李四");
		// The friendship is made on the server, since letters to anyone else are refused.
		TestAccounts.befriend(server, TEL, PASSWORD, OTHER, PASSWORD);

		Activity main = logIn(TEL, PASSWORD);
		click(main, R.id.linear_my_friends);
		Activity friends = openNext(main);
		ListView list = (ListView) friends.findViewById(R.id.listView);
		waitForText(list, "李四");
		// The friend's row sits at position 2 of this list.
		list.performItemClick(null, 2, 2);
		Activity talk = openNext(friends);
		assertEquals("李四", text(talk, R.id.text_title));
		click(talk, R.id.text_show);
		type(talk, R.id.edit_input, "周六一起去图书馆吗？");
		click(talk, R.id.button_send);
		waitForText(talk.findViewById(R.id.listView), "周六一起去图书馆吗？");

		// 李四：我的 -> 系统消息，一行是和张三的对话
		main = logIn(OTHER, PASSWORD);
		click(main, R.id.linear_system_message);
		Activity letters = openNext(main);
		ListView rows = (ListView) letters.findViewById(R.id.listView);
		waitForText(rows, "周六一起去图书馆吗？");
		// The conversation row shows the sender's name.
		assertEquals("张三", text(letters, R.id.text_name));
		rows.performItemClick(null, 1, 1);
		Activity read = openNext(letters);
		assertEquals("张三", text(read, R.id.text_title));
		waitForText(read.findViewById(R.id.listView), "周六一起去图书馆吗？");
		// 对方写的在左边，只一封（消息页打开时取了两次）
		assertEquals("周六一起去图书馆吗？", text(read, R.id.left_tv_chatcontent));
		ListView said = (ListView) read.findViewById(R.id.listView);
		// Header and footer views are subtracted so that only letters are counted; exactly one is
		// expected.
		assertEquals(1, said.getCount() - said.getHeaderViewsCount() - said.getFooterViewsCount());
	}

	@Test
	public void anEmptyLetterOrOneToAStrangerIsRefused() throws Exception {
		user(TEL, PASSWORD, "张三");
		// user returns the new account's id, which is needed to open a conversation with it
		// directly.
		int stranger = user(OTHER, PASSWORD, "李四");
		Activity main = logIn(TEL, PASSWORD);
		IntentToIntent.intentToInternalLetter(main, stranger, "李四");
		Activity talk = openNext(main);
		click(talk, R.id.text_show);
		click(talk, R.id.button_send);
		waitForToast(talk.getString(R.string.null_send));

		type(talk, R.id.edit_input, "你好");
		click(talk, R.id.button_send);
		waitForToast("只能给好友和同社团的人发私信");
		// The refused letter must not be added to the conversation list.
		assertFalse(hasText(talk.findViewById(R.id.listView), "你好"));
	}
}
