package com.dravano.www.communitygeneral.view.CommunityOfMy;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.AdapterView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.fragment.FragmentOfPointsLog;
import com.dravano.www.communitygeneral.model.Points;

import org.junit.Test;

import java.util.concurrent.Callable;

import library.PullToRefreshBase;

/** 我的积分和积分记录：新用户有 data.json 给的积分，每次变动是记录里的一行 */
public class PointsLogTest extends PointsScreens {

	private static final String TEL = "13800000091";

	@Test
	public void theMeTabLeadsToMyPointsWithTheStartPointsTheirLogAndHowToEarnMore() throws Exception {
		final MyIntegrateActivity mine = myPoints(TEL);
		assertEquals("100", text(mine, R.id.text_integrate));
		waitFor("the log", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list(mine, R.id.pull_refresh_list).getCount() == 2;
			}
		});
		// 第 0 行是下拉刷新的头
		Points row = (Points) list(mine, R.id.pull_refresh_list).getItemAtPosition(1);
		assertEquals("新用户注册", row.getTitle());
		assertEquals("+100", row.getNumber());
		assertEquals("获取成功", row.getState());

		click(mine, R.id.linear_integrate_explain);
		EarnMoneyActivity earn = open(EarnMoneyActivity.class, nextScreen(mine));
		assertEquals("100", text(earn, R.id.text_earn_points));
	}

	@Test
	public void thePointsLogShowsRewardsAndUsesOnTheirOwnTabs() throws Exception {
		signIn(TEL, PASSWORD, "李四");
		exchangeElsewhere(TEL, 1, addAddress(TEL, "张三"), "");

		// app 里没有打开这一页的地方
		final MyPointsActivity log = open(MyPointsActivity.class);
		final AdapterView<?>[] tabs = new AdapterView<?>[2];
		waitFor("both tabs of the log", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Fragment fragment : log.getSupportFragmentManager().getFragments()) {
					if (fragment instanceof FragmentOfPointsLog && fragment.getView() != null) {
						tabs[((FragmentOfPointsLog) fragment).getTabIndex()] = (AdapterView<?>)
								((PullToRefreshBase<?>) fragment.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
					}
				}
				return tabs[0] != null && tabs[1] != null && tabs[0].getCount() == 2 && tabs[1].getCount() == 2;
			}
		});
		assertEquals("新用户注册", ((Points) tabs[0].getItemAtPosition(1)).getTitle());
		assertEquals("+100", ((Points) tabs[0].getItemAtPosition(1)).getNumber());
		assertEquals("兑换社团通帆布包", ((Points) tabs[1].getItemAtPosition(1)).getTitle());
		assertEquals("-30", ((Points) tabs[1].getItemAtPosition(1)).getNumber());
	}
}
