/*
 * Tests another user's profile screen, opened the way the app does through
 * IntentToIntent.intentToPersonalData from a bare activity. The first test gives the other user
 * two clubs, a club sign-in and a post on the server. It checks the profile's counts, latest post,
 * activity and medal, the add-friend intent with its Friends extra, and his club list leading to a
 * club screen. The second test makes the two users friends and checks the message button and the
 * empty clubs state. hisId reads the other user's id from the server on each call.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dravano.www.communitygeneral.MeScreens;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.model.Community;
import com.dravano.www.communitygeneral.model.Friends;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.view.CommunityBbs.OtherPersonTieZiActivity;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.ApplicationForAddFriends;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.CommunityMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import library.PullToRefreshListView;


/** 个人资料：别人的资料、加为好友、他的社团 */
public class MeProfileTest extends MeScreens {

	private static final String TEL = "13800000183";
	private static final String PASSWORD = "secret183";
	private static final String HIS_TEL = "13800000184";

	@Test
	public void anotherUsersProfileShowsHimAndHisClubsAndOffersToAddHim() throws Exception {
		// The school argument given at registration decides the school name asserted on the
		// profile.
		TestAccounts.registerWithSchool(server, HIS_TEL, "secret184", "韩梅梅", "9");
		int basketball = TestAccounts.createClub(server, HIS_TEL, "secret184", "篮球社", "体育");
		TestAccounts.createClub(server, HIS_TEL, "secret184", "围棋社", "棋类");
		String his = TestAccounts.login(server, HIS_TEL, "secret184");
		// One sign-in to the basketball club gives the activity value of 1 checked below.
		TestAccounts.post(server, "Assn", "sign", CommunityPostMap.signCommunity("" + basketball), his);
		// This single post makes the post count 1 and is also the latest title shown.
		TestAccounts.post(server, "Bbs", "addPost", CommunityPostMap.addPost("1", "周末约球", "周六下午体育馆，缺两人"), his);
		// The viewer signs in only after all of the other user's data exists, so the profile's
		// first fetch sees it.
		signIn(TEL, PASSWORD, "李雷");

		final PersonalDataActivity profile = openProfile(hisId());
		assertEquals("北京协和医学院", text(profile, R.id.text_school_name));
		// 他发的帖子：几个，最新的一个；点开是他的帖子
		assertEquals("1", text(profile, R.id.his_tiezi_number));
		assertEquals("周末约球", text(profile, R.id.text_post_title));
		click(profile, R.id.linear_his_tiezi);
		// Only the target class of the started screen is checked; that screen is never opened.
		assertEquals(OtherPersonTieZiActivity.class.getName(), nextScreen(profile).getComponent().getClassName());
		// Two clubs are counted, and the one shown on the profile is the basketball club.
		assertEquals("2", text(profile, R.id.his_society_number));
		assertEquals("篮球社", text(profile, R.id.text_community_name));
		// 签到过一次的活跃度
		assertEquals("1", text(profile, R.id.text_community_active_number));
		// 建社团得的勋章
		assertEquals(1, ((GridView) profile.findViewById(R.id.myGridView_show)).getAdapter().getCount());

		assertEquals("加为好友", text(profile, R.id.button_add_friends_or_send_message));
		click(profile, R.id.button_add_friends_or_send_message);
		Intent add = nextScreen(profile);
		assertEquals(ApplicationForAddFriends.class.getName(), add.getComponent().getClassName());
		// The add-friend screen receives the other user as a Friends object under the "friends"
		// key, with his id and name.
		Friends friend = (Friends) add.getSerializableExtra("friends");
		assertEquals(hisId(), friend.getId());
		assertEquals("韩梅梅", friend.getName());

		click(profile, R.id.linear_his_society);
		HisSocietyActivity clubs = openNext(profile, HisSocietyActivity.class);
		final ListView list = ((PullToRefreshListView) clubs.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor("his clubs", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter count includes the pull-to-refresh header views, so the test waits
				// for exactly two clubs plus headers.
				return list.getAdapter() != null && list.getAdapter().getCount() == 2 + list.getHeaderViewsCount();
			}
		});
		// Data rows start after the headers, so first + 1 is the second club, the go club.
		int first = list.getHeaderViewsCount();
		View row = list.getAdapter().getView(first + 1, null, list);
		assertEquals("围棋社", text(row, R.id.text_community_name));
		// The click position includes the headers, matching what the list itself reports for that
		// row.
		list.performItemClick(row, first + 1, first + 1);
		Intent club = nextScreen(clubs);
		assertEquals(CommunityMessageActivity.class.getName(), club.getComponent().getClassName());
		Community community = (Community) club.getSerializableExtra("community");
		assertEquals("围棋社", community.getName());
		// 看的人没有加入
		assertEquals(-2, community.getChkMember());
	}

	@Test
	public void aFriendsProfileOffersALetterAndAUserWithoutClubsShowsNone() throws Exception {
		TestAccounts.registerWithSchool(server, HIS_TEL, "secret184", "韩梅梅", "9");
		signIn(TEL, PASSWORD, "李雷");
		// befriend makes the friendship on the server, so the profile opens already knowing they
		// are friends.
		TestAccounts.befriend(server, TEL, PASSWORD, HIS_TEL, "secret184");

		PersonalDataActivity profile = openProfile(hisId());
		assertEquals("发私信", text(profile, R.id.button_add_friends_or_send_message));
		click(profile, R.id.button_add_friends_or_send_message);
		assertEquals(FriendsMessageDetailsActivity.class.getName(), nextScreen(profile).getComponent().getClassName());

		assertEquals(View.VISIBLE, profile.findViewById(R.id.linear_society_null).getVisibility());
		// With no clubs, the club row shows the empty view and is not clickable.
		assertFalse(profile.findViewById(R.id.linear_his_society).isClickable());
	}

	/** 列表里点一个用户时 app 用 IntentToIntent.intentToPersonalData 打开他的资料 */
	private PersonalDataActivity openProfile(int id) throws Exception {
		// A plain set-up Activity acts as the screen the user tapped from, since
		// intentToPersonalData needs a context to start from.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		IntentToIntent.intentToPersonalData(list, id);
		final PersonalDataActivity profile = openNext(list, PersonalDataActivity.class);
		// The profile's data is fetched after the screen opens, so the test waits for his name
		// before returning.
		waitFor("his profile", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(profile, R.id.text_name).equals("韩梅梅");
			}
		});
		return profile;
	}

	private int hisId() throws Exception {
		return server.userData(HIS_TEL).getInt("id");
	}
}
