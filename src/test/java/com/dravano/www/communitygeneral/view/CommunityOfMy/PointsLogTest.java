/*
 * Tests the points pages on top of the PointsScreens helpers. My points shows the stored total and
 * the log, the main screen shows the daily login dialog only once a day, and MyPointsActivity
 * splits earned and spent points into two fragment tabs. A new user's 107 points are 100 for
 * registering plus 5 for completing the profile plus 2 for the daily login.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.fragment.FragmentOfPointsLog;
import com.dravano.www.communitygeneral.model.Points;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import library.PullToRefreshBase;

/** 我的积分和积分记录：新用户有 data.json 给的积分，每次变动是记录里的一行 */
public class PointsLogTest extends PointsScreens {

	private static final String TEL = "13800000091";

	@Test
	public void theMeTabLeadsToMyPointsWithTheStartPointsTheirLogAndHowToEarnMore() throws Exception {
		final MyIntegrateActivity mine = myPoints(TEL);
		// 100 + 5 + 2 = 107, matching the three log rows.
		assertEquals("107", text(mine, R.id.text_integrate));
		waitFor("the log", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A count of 4 is the pull-to-refresh header plus three log rows.
				return list(mine, R.id.pull_refresh_list).getCount() == 4;
			}
		});
		// 第 0 行是下拉刷新的头，新的在前：每日登录、完善个人资料、新用户注册
		Points row = (Points) list(mine, R.id.pull_refresh_list).getItemAtPosition(3);
		assertEquals("新用户注册", row.getTitle());
		assertEquals("+100", row.getNumber());
		assertEquals("获取成功", row.getState());

		click(mine, R.id.linear_integrate_explain);
		EarnMoneyActivity earn = open(EarnMoneyActivity.class, nextScreen(mine));
		assertEquals("107", text(earn, R.id.text_earn_points));
	}

	@Test
	public void theMainScreenGivesTheDailyLoginPointsOnceADayInADialog() throws Exception {
		Intent toMain = signIn(TEL, PASSWORD, "李四");
		open(MainActivity.class, toMain);
		waitFor("the points dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pointsDialogs().size() == 1;
			}
		});
		View dialog = pointsDialogs().get(0).getWindow().getDecorView();
		assertEquals("每日登录", ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
		assertEquals("+2积分", ((TextView) dialog.findViewById(R.id.text_integrate)).getText().toString());
		// 完善资料的 5 积分在登录前就给了
		assertEquals("107", SharedPreferenceUtils.getUserIntegral(RuntimeEnvironment.getApplication()));

		// 同一天再打开主界面：等它问过版本（加载框关了），没有再给
		open(MainActivity.class, toMain);
		waitFor("the version check", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The loading dialog closing shows the version check is done, so any second points
				// dialog would already have appeared.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals(1, pointsDialogs().size());
		// The server total is still 107, so the second visit added no points.
		assertEquals(107, server.userData(TEL).getInt("integral"));
	}

	@Test
	public void thePointsLogShowsRewardsAndUsesOnTheirOwnTabs() throws Exception {
		signIn(TEL, PASSWORD, "李四");
		// The exchange is made directly on the server, and it is what fills the spending tab.
		exchangeElsewhere(TEL, 1, addAddress(TEL, "张三"), "");

		// app 里没有打开这一页的地方
		final MyPointsActivity log = open(MyPointsActivity.class);
		// The anonymous Callable fills this final array, because it cannot assign local variables.
		final AdapterView<?>[] tabs = new AdapterView<?>[2];
		waitFor("both tabs of the log", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Fragment fragment : log.getSupportFragmentManager().getFragments()) {
					if (fragment instanceof FragmentOfPointsLog && fragment.getView() != null) {
						// Each fragment's tab index decides its slot, so the order in which
						// fragments are listed does not matter.
						tabs[((FragmentOfPointsLog) fragment).getTabIndex()] = (AdapterView<?>)
								((PullToRefreshBase<?>) fragment.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
					}
				}
				// Each count includes a header row: earned is header plus two rows, spent is
				// header plus one. The main screen was never opened, so there is no daily login
				// row.
				return tabs[0] != null && tabs[1] != null && tabs[0].getCount() == 3 && tabs[1].getCount() == 2;
			}
		});
		assertEquals("完善个人资料", ((Points) tabs[0].getItemAtPosition(1)).getTitle());
		assertEquals("+5", ((Points) tabs[0].getItemAtPosition(1)).getNumber());
		assertEquals("新用户注册", ((Points) tabs[0].getItemAtPosition(2)).getTitle());
		assertEquals("兑换社团通帆布包", ((Points) tabs[1].getItemAtPosition(1)).getTitle());
		assertEquals("-30", ((Points) tabs[1].getItemAtPosition(1)).getNumber());
	}
}
