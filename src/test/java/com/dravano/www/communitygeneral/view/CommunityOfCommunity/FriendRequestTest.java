/*
 * Tests friend requests sent from the apply screen, which is opened the way a profile page opens
 * it, and checks the outcome on both sides. applyTo builds a Friends model from the server's
 * record for the target phone and starts the apply screen with it. The tests then either log in as
 * the other account to find the request among its pending items, or read the stored notice
 * straight from the server. The second test covers the refusals: applying to oneself, applying
 * twice, and applying to an existing friend, plus the default reason that is filled in when none
 * is written.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.dravano.www.communitygeneral.FriendServerTest;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.model.Friends;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;

import org.json.JSONObject;
import org.junit.Test;

/** 申请加好友：从个人资料页打开的申请页发出，对方在待处理事项里看到 */
public class FriendRequestTest extends FriendServerTest {

	/**
	 * All three accounts use the same password, so every user and logIn call passes this one
	 * value.
	 */
	private static final String TEL = "13800000301";
	private static final String OTHER = "13800000302";
	private static final String THIRD = "13800000303";
	private static final String PASSWORD = "secret301";

	@Test
	public void aRequestFromAProfileShowsInTheOthersPendingItems() throws Exception {
		user(TEL, PASSWORD, "张三");
		user(OTHER, PASSWORD, "李四");
		Activity apply = applyTo(logIn(TEL, PASSWORD), OTHER);
		assertEquals("李四", text(apply, R.id.text_name));
		type(apply, R.id.edit_apply_for_reason, "我是张三，一起打球吧");
		click(apply, R.id.button_apply);
		waitForToast(apply.getString(R.string.friends_apply_submit));
		// A successful request closes the apply screen.
		assertTrue(apply.isFinishing());

		// 对方：我的 -> 我的小伙伴，头上一行是待处理事项
		Activity main = logIn(OTHER, PASSWORD);
		click(main, R.id.linear_my_friends);
		Activity friends = openNext(main);
		ListView list = (ListView) friends.findViewById(R.id.listView);
		// The head row reads the pending count followed by the label, here "1" for the single
		// request.
		waitForText(list, "1" + friends.getString(R.string.handle_pending_items));
		// Position 1 is that head row of pending items.
		list.performItemClick(null, 1, 1);
		Activity pending = openNext(friends);
		waitForText(pending.findViewById(R.id.list_view_show), "我是张三，一起打球吧");
		// The pending entry shows the apply label followed by the requester's name.
		assertTrue(hasText(pending.findViewById(R.id.list_view_show), pending.getString(R.string.friends_apply) + "张三"));
	}

	@Test
	public void aRequestToOneselfTwiceOrToAFriendIsRefused() throws Exception {
		user(TEL, PASSWORD, "张三");
		user(OTHER, PASSWORD, "李四");
		user(THIRD, PASSWORD, "王五");
		// The friendship is made directly on the server so that the third account is already a
		// friend before any screen opens.
		TestAccounts.befriend(server, TEL, PASSWORD, THIRD, PASSWORD);
		Activity main = logIn(TEL, PASSWORD);

		Activity self = applyTo(main, TEL);
		click(self, R.id.button_apply);
		waitForToast("不能添加自己为好友");
		// A refused request leaves the apply screen open so the user can change it.
		assertFalse(self.isFinishing());

		// 没写理由的申请带上默认的话
		Activity apply = applyTo(main, OTHER);
		click(apply, R.id.button_apply);
		waitForToast(apply.getString(R.string.friends_apply_submit));
		// The notice is read with the other account's own session cookie, so the test sees exactly
		// what that account would be shown.
		String cookie = TestAccounts.login(server, OTHER, PASSWORD);
		JSONObject notice = TestAccounts.post(server, "Friend", "applyNotice", CommunityPostMap.shopList("1"), cookie);
		// The first notice's msg must equal the app's no-reason text, which proves the app fills
		// in a reason when the box is left empty.
		assertEquals(apply.getString(R.string.no_reason_write),
				notice.getJSONObject("data").getJSONObject("list").getJSONArray("data").getJSONObject(0).getString("msg"));
		// A second request to the same account is refused while the first one is still waiting.
		Activity again = applyTo(main, OTHER);
		click(again, R.id.button_apply);
		waitForToast("已经申请过了，请等待对方同意");

		Activity friend = applyTo(main, THIRD);
		click(friend, R.id.button_apply);
		waitForToast("你们已经是好友了");
		assertFalse(friend.isFinishing());
	}

	/** 个人资料页的"加好友"：照资料页从 User/info 填的 Friends 打开申请页 */
	private Activity applyTo(Activity from, String tel) throws Exception {
		JSONObject info = server.userData(tel);
		Friends friends = new Friends();
		friends.setId(info.getInt("id"));
		friends.setName(info.getString("name"));
		friends.setSchoolId(info.getInt("school_id"));
		friends.setSchoolTime(info.getString("school_time"));
		friends.setImageUrl(info.getString("icon"));
		// The helper starts the apply screen from the given activity, and openNext opens the
		// activity that was started.
		IntentToIntent.intentToAddFreinds(from, friends);
		return openNext(from);
	}
}
