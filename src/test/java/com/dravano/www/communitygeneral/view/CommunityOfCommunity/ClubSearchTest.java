/*
 * Drives the club search, the search for users by phone and the same-city club list through their
 * screens, against accounts and clubs created on the test server first. Each test seeds data with
 * the inherited user and club helpers. It reaches a screen by clicking a view and opening the
 * activity from the Intent that the previous screen started, then polls the list until the
 * expected rows appear. The two private helpers at the bottom unwrap the pull-to-refresh list and
 * submit a query, and every search in these tests goes through them.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.model.Friends;
import com.dravano.www.communitygeneral.view.CommunityOfMy.MyFriendsActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.Callable;

import library.PullToRefreshListView;

/** 找社团（本校或全部）、按手机号找用户、同城的社团 */
public class ClubSearchTest extends ClubScreens {

	@Test
	public void theSearchFindsClubsByNameInMySchoolOrInAll() throws Exception {
		// signIn hands back the Intent for the screen after sign-in, which clubsTab consumes to
		// reach the clubs tab.
		Intent next = signIn("13800000201", "张三");
		user("13800000202", "李四", "1");
		user("13800000203", "王五", "10");
		// Both dance clubs match the query, but their owners were given different third arguments
		// ("1" and "10"), so only one of them can fall inside the default scope.
		club("13800000202", "街舞社", "体育运动");
		club("13800000203", "街舞团", "体育运动");
		club("13800000201", "机器人社", "科技创新");

		MainActivity main = clubsTab(next);
		tab(main).getView().findViewById(R.id.image_back).performClick();
		CheckCommunityActivity search = open(CheckCommunityActivity.class, nextScreen(main));
		ListView list = list(search);
		// An empty query must produce the prompt toast, not a search.
		search(search, "");
		waitForToast("请输入社团名称");
		search(search, "街舞");
		waitForNames(list, Arrays.asList("街舞社"));
		((Spinner) search.findViewById(R.id.spinner)).setSelection(1);
		search(search, "街舞");
		waitForNames(list, Arrays.asList("街舞团", "街舞社"));
	}

	@Test
	public void aSearchThatFindsNothingEmptiesTheList() throws Exception {
		Intent next = signIn("13800000231", "张三");
		club("13800000231", "天文观测社", "科技创新");
		MainActivity main = clubsTab(next);
		tab(main).getView().findViewById(R.id.image_back).performClick();
		final CheckCommunityActivity search = open(CheckCommunityActivity.class, nextScreen(main));
		final ListView list = list(search);
		search(search, "观测");
		waitForNames(list, Arrays.asList("天文观测社"));
		// A query that matches nothing must replace the earlier one-row result rather than leave
		// it showing.
		search(search, "棋");
		waitForNames(list, Arrays.<String>asList());
		assertEquals(View.VISIBLE, search.findViewById(R.id.linear_list_empty).getVisibility());
	}

	@Test
	public void theUserSearchFindsAUserByPhone() throws Exception {
		signIn("13800000211", "张三");
		user("13800000212", "李四", "2");
		MyFriendsActivity friends = open(MyFriendsActivity.class);
		// From the friends screen the same search activity opens, this time searching users.
		friends.findViewById(R.id.image_more_or_cancle).performClick();
		final CheckCommunityActivity search = open(CheckCommunityActivity.class, nextScreen(friends));
		final ListView list = list(search);
		// The number belongs to no account, so there is no row to wait for; the condition waits
		// for the adapter to exist and the empty-state view to show instead.
		search(search, "13800000219");
		waitFor("no user", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && search.findViewById(R.id.linear_list_empty).getVisibility() == View.VISIBLE;
			}
		});
		search(search, "13800000212");
		waitFor("李四", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Position 0 is not a result, so a single match gives a count of 2 and sits at
				// position 1.
				return list.getAdapter().getCount() == 2 && ((Friends) list.getAdapter().getItem(1)).getName().equals("李四");
			}
		});
		// The school id read back is the "2" given as the third argument when the user was
		// created.
		assertEquals(2, ((Friends) list.getAdapter().getItem(1)).getSchoolId());
	}

	@Test
	public void sameCityListsTheClubsOfMyCitysSchoolsAndAClubOpensFromIt() throws Exception {
		signIn("13800000221", "张三");
		user("13800000222", "李四", "6");
		user("13800000223", "王五", "10");
		club("13800000221", "机器人社", "科技创新");
		club("13800000222", "街舞社", "体育运动");
		club("13800000223", "复旦诗社", "其他");

		SameCityCommunityActivity city = open(SameCityCommunityActivity.class);
		ListView list = list(city);
		// The club of the user created with "10" is left out, because only clubs of schools in the
		// signed-in user's city are listed.
		waitForNames(list, Arrays.asList("街舞社", "机器人社"));
		// Row 1 is the signed-in user's own club, as the name check on the club page below
		// confirms.
		clickRow(list, 1);
		Intent started = nextScreen(city);
		CommunityMessageActivity home = open(CommunityMessageActivity.class, started);
		assertEquals("机器人社", text(home, R.id.text_community_name));
		waitForSignIn(home);
		// Checking in on the club page raises the member count shown to 1.
		home.findViewById(R.id.linear_qian_dao).performClick();
		waitForText(home, R.id.text_community_people_number, "1");
		home.findViewById(R.id.image_back).performClick();
		// After going back, the list row for the same club must already show liveness and sign of
		// 1, without a reload triggered by the test.
		back(home, city, started);
		assertEquals(1, row(list, 1).getLiveness());
		assertEquals(1, row(list, 1).getSign());
	}

	/**
	 * The pull-to-refresh widget wraps an ordinary ListView; all row checks run against that inner
	 * view.
	 */
	private static ListView list(android.app.Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** Types the words and presses Enter. */
	private static void search(CheckCommunityActivity search, String words) {
		type(search, R.id.edit_check_community, words);
		// Only the key release is dispatched, and that release is what makes the screen run the
		// search.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}
}
