/*
 * Checks the club tab's content against clubs built on the server. Each test signs in one user,
 * adds other users with given school ids and lets them found clubs or join them. It then opens the
 * clubs tab and reads the club names in each list. The tests cover the ad pager, the city's newest
 * and hottest lists, my clubs with the leader icon, the articles, and the full lists behind a
 * category and behind the hot button.
 */
package com.dravano.www.communitygeneral.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.model.societypinglun.SocietyFengCai;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.ClubScreens;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.HotAndNewActivity;

import org.junit.Test;

import java.util.Arrays;

/** 社团标签页：广告，同城最新和最热的社团，我的社团，社团风采；分类和热门的全部列表 */
public class ClubTabTest extends ClubScreens {

	@Test
	public void theTabShowsTheAdsTheCitysNewAndHotClubsMyClubsAndTheArticles() throws Exception {
		Intent next = signIn("13800000101", "张三");
		// The last argument is the school id, and it decides whether a club counts as same-city.
		user("13800000102", "李四", "6");
		user("13800000103", "王五", "10");
		user("13800000104", "赵六", "2");
		club("13800000101", "机器人社", "科技创新");
		int dance = club("13800000102", "街舞社", "体育运动");
		// With the leader, this member gives the dance club two people; that count ranks it first
		// among the hot clubs and appears as 2人.
		member(dance, "13800000104");
		// 上海的学校，不同城
		club("13800000103", "复旦诗社", "其他");

		MainActivity main = clubsTab(next);
		View tab = tab(main).getView();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.relative_bg).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.viewPager_header).getVisibility());
		assertEquals(2, ((ViewPager) tab.findViewById(R.id.viewPager_header)).getAdapter().getCount());
		View country = country(main).getView();
		// The dance club was created after the robot club and is listed first.
		assertEquals(Arrays.asList("街舞社", "机器人社"), names((ListView) country.findViewById(R.id.listView_news_show)));
		ListView hot = (ListView) country.findViewById(R.id.listView_hot_show);
		assertEquals(Arrays.asList("街舞社", "机器人社"), names(hot));
		assertEquals("2人", text(rowView(hot, 0), R.id.text_community_people_number));

		ListView mine = tab(main, 1).getListView();
		// The signed-in user founded only the robot club, so it is the only club listed, shown
		// with the manager icon.
		assertEquals(Arrays.asList("机器人社"), names(mine));
		assertEquals(View.VISIBLE, rowView(mine, 0).findViewById(R.id.image_community_manager).getVisibility());
		assertEquals("活跃度", text(rowView(mine, 0), R.id.text_community_active));
		ListView articles = tab(main, 2).getListView();
		// The adapter counts three articles plus one entry, and position 1 is the dance club's
		// year-end show.
		assertEquals(3 + 1, articles.getAdapter().getCount());
		assertEquals("街舞社年终汇演", ((SocietyFengCai) articles.getAdapter().getItem(1)).getTitle());
	}

	@Test
	public void aCategoryListsTheSchoolsClubsOfThatTypeAndHotListsTheCitysClubsByMembers() throws Exception {
		Intent next = signIn("13800000111", "张三");
		user("13800000112", "李四", "1");
		user("13800000113", "王五", "2");
		club("13800000111", "机器人社", "科技创新");
		int maker = club("13800000112", "创客空间", "创业");
		member(maker, "13800000111");
		// 同城的别的学校
		club("13800000113", "创业沙龙", "创业");

		MainActivity main = clubsTab(next);
		// linear_1 is the 创业 category; only this school's club of that type appears, and the
		// same-city club of another school does not.
		click(country(main).getView(), R.id.linear_1);
		HotAndNewActivity business = open(HotAndNewActivity.class, nextScreen(main));
		assertEquals("创业", text(business, R.id.text_title));
		waitForNames(((library.PullToRefreshListView) business.findViewById(R.id.pull_refresh_list)).getRefreshableView(),
				Arrays.asList("创客空间"));

		click(country(main).getView(), R.id.linear_hot_comunity);
		HotAndNewActivity hot = open(HotAndNewActivity.class, nextScreen(main));
		assertEquals("热门社团", text(hot, R.id.text_title));
		// The hot list covers the whole city; 创客空间 has two people and is first.
		waitForNames(((library.PullToRefreshListView) hot.findViewById(R.id.pull_refresh_list)).getRefreshableView(),
				Arrays.asList("创客空间", "创业沙龙", "机器人社"));
	}

	/**
	 * Clicks a view inside a fragment's view, which the Activity-based click in ServerTest cannot
	 * reach.
	 */
	private static void click(View view, int id) {
		view.findViewById(id).performClick();
	}
}
