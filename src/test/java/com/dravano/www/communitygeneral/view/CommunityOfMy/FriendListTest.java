/*
 * Drives the friend screens end to end against the test server. Two users send friend requests to
 * a third through the server, and the third logs in through the UI, agrees to one request and
 * ignores the other. The test then checks the friend screen and each user's list on the server. A
 * second test makes two users friends on the server and deletes the friendship through the row's
 * swipe menu. The helpers apply and friendsOf log in again on every call with PASSWORD, so every
 * account they touch must have been created with it.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dravano.www.communitygeneral.FriendServerTest;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.customview.swipemenulistview.SwipeMenuLayout;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/** 我的小伙伴：待处理的好友申请（同意、忽略），好友列表和删除好友 */
public class FriendListTest extends FriendServerTest {

	/**
	 * All three accounts share PASSWORD because apply and friendsOf log in with that constant and
	 * take no password argument.
	 */
	private static final String TEL = "13800000311";
	private static final String OTHER = "13800000312";
	private static final String THIRD = "13800000313";
	private static final String PASSWORD = "secret311";

	@Test
	public void anAgreedRequestMakesFriendsAndAnIgnoredOneDoesNot() throws Exception {
		user(TEL, PASSWORD, "张三");
		int other = user(OTHER, PASSWORD, "李四");
		user(THIRD, PASSWORD, "王五");
		// THIRD applies before TEL, so TEL's request is the newer one and is listed first on the
		// pending screen; the agree-then-ignore steps below depend on this order.
		apply(THIRD, other, "我是王五");
		apply(TEL, other, "我是张三");

		Activity main = logIn(OTHER, PASSWORD);
		click(main, R.id.linear_my_friends);
		final Activity friends = openNext(main);
		ListView list = (ListView) friends.findViewById(R.id.listView);
		// The header reads the pending count followed by a string resource, so two outstanding
		// requests give "2" plus that text.
		waitForText(list, "2" + friends.getString(R.string.handle_pending_items));
		// 还没有好友时列表里那一空行，点了什么也不打开
		list.performItemClick(null, 2, 2);
		// Position 1 is the pending-requests entry; clicking it starts the pending screen, which
		// openNext then builds.
		list.performItemClick(null, 1, 1);
		final Activity pending = openNext(friends);
		View items = pending.findViewById(R.id.list_view_show);
		waitForText(items, "我是张三");
		// 新的申请在前：先同意张三的，再忽略王五的
		click(pending, R.id.button_agree);
		waitForToast(pending.getString(R.string.agree_apply));
		// Once the first request is agreed it leaves the list, and the remaining request's message
		// becomes the one shown.
		waitForText(items, "我是王五");
		click(pending, R.id.button_hu_lue);
		waitForToast(pending.getString(R.string.disagree_apply));
		// With both requests handled, the empty view shows the nothing-to-do text instead of rows.
		waitForText(pending.findViewById(R.id.linear_list_empty), pending.getString(R.string.nothing_to_do));

		// 回到好友列表，它重新取一次
		pending.onBackPressed();
		// The back press only sets the pending screen's result. Passing that result code and
		// intent to friends through receiveResult, together with the intent that started the
		// pending screen, is what runs the friend screen's result handling and makes it fetch the
		// list again.
		ShadowActivity shadow = shadowOf(pending);
		shadowOf(friends).receiveResult(shadowOf(friends).getNextStartedActivityForResult().intent, shadow.getResultCode(),
				shadow.getResultIntent());
		waitForText(list, "张三");
		assertFalse(hasText(list, "王五"));
		// The pending counter drops to zero after both requests are handled, whether they were
		// agreed or ignored.
		assertEquals("0" + friends.getString(R.string.handle_pending_items), text(friends, R.id.text_notice_number));
		// 张三那边也多了李四，王五那边没有
		assertEquals("李四", friendsOf(TEL).getJSONObject(0).getString("name"));
		assertEquals(0, friendsOf(THIRD).length());
	}

	@Test
	public void aDeletedFriendLeavesBothLists() throws Exception {
		user(TEL, PASSWORD, "张三");
		user(OTHER, PASSWORD, "李四");
		// befriend creates the friendship on the server before login, so the list already has one
		// row when the screen opens.
		TestAccounts.befriend(server, TEL, PASSWORD, OTHER, PASSWORD);

		Activity main = logIn(OTHER, PASSWORD);
		click(main, R.id.linear_my_friends);
		Activity friends = openNext(main);
		final ListView list = (ListView) friends.findViewById(R.id.listView);
		waitForText(list, "张三");
		// 向左滑出的菜单：打电话、删除
		SwipeMenuLayout row = null;
		// Scans the laid-out children and keeps the last SwipeMenuLayout it finds; if there is
		// none, row stays null and the click below throws a NullPointerException.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof SwipeMenuLayout) {
				row = (SwipeMenuLayout) list.getChildAt(i);
			}
		}
		((ViewGroup) row.getChildAt(1)).getChildAt(1).performClick();
		// Deleting first asks for confirmation, and nothing is sent until the dialog's confirm
		// button is pressed.
		clickInDialog(friends.getString(R.string.determin_delete));
		waitForToast(friends.getString(R.string.delete_friends_success));
		// The row goes away only after the server answers, so the test polls instead of checking
		// once.
		waitFor("the row to go", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !hasText(list, "张三");
			}
		});
		// Deletion also empties the other user's list, so the friendship is gone on both sides.
		assertEquals(0, friendsOf(TEL).length());
	}

	/** 这个用户向 id 申请加好友，照申请页发的 Friend/applySubmit */
	private void apply(String tel, int id, String msg) throws Exception {
		// CommunityPostMap 填的是同一个 map：先登录再做表单
		String cookie = TestAccounts.login(server, tel, PASSWORD);
		// The numeric user id is turned into a string with id + "" because applySubmit takes
		// string form values.
		TestAccounts.post(server, "Friend", "applySubmit", CommunityPostMap.applySubmit(id + "", msg), cookie);
	}

	/** 这个用户的好友列表，照好友页发的 Friend/getList 取 */
	private JSONArray friendsOf(String tel) throws Exception {
		String cookie = TestAccounts.login(server, tel, PASSWORD);
		// The friend array sits two levels down, at data.data of the response. The argument "1" is
		// passed to friendsList exactly as given.
		return TestAccounts.post(server, "Friend", "getList", CommunityPostMap.friendsList("1"), cookie)
				.getJSONObject("data").getJSONArray("data");
	}
}
