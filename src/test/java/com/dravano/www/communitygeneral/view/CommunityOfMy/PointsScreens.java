/*
 * Shared steps for the points tests, each building on the previous one: myPoints, then shop, then
 * details, then exchange. Each step waits for its asynchronously loaded content before returning.
 * addAddress and exchangeElsewhere act on the server directly with a fresh login and PASSWORD, so
 * they only work for users signed in through these helpers. After each test, closeScreens shuts
 * the main screen's work and the screens that were opened.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.ServerTest;
import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.application.SysApplication;

import org.json.JSONObject;
import org.junit.After;

import java.util.concurrent.Callable;

import library.PullToRefreshBase;

/** 积分这一块的测试共用的：从"我"进我的积分、积分商城、确认兑换页 */
public abstract class PointsScreens extends ServerTest {

	static final String PASSWORD = "secret9";
	// data.json 里的商品：帆布包 30 积分（实物），话费 80 积分（虚拟），T恤 150 积分（实物）
	static final int BAG = 0;
	static final int PHONE_CREDIT = 1;
	static final int SHIRT = 2;

	@After
	public void closeScreens() {
		// 停掉主界面的心跳线程，关掉这次打开的界面
		SysApplication.getInstance().exit();
		SysApplication.getInstance().exitAll();
	}

	/** 已完善资料的用户登录，主界面弹出每日登录的积分，在"我"看到服务器给的积分（app 把它存在本地），点积分商城那一栏：我的积分 */
	MyIntegrateActivity myPoints(String tel) throws Exception {
		// signIn always uses PASSWORD and the same name, so every points test user must be created
		// through these helpers.
		final Activity main = open(MainActivity.class, signIn(tel, PASSWORD, "李四"));
		waitFor("the daily login points", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pointsDialogs().size() == 1;
			}
		});
		click(main, R.id.linear_myself);
		// The total is read from the server only after the daily login dialog appeared, so it
		// includes those points.
		final String points = String.valueOf(server.userData(tel).getInt("integral"));
		waitFor("the points on the me tab", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// On the me tab, text_post_number is the view that shows the points.
				return text(main, R.id.text_post_number).equals(points);
			}
		});
		click(main, R.id.linear_point_shop);
		return open(MyIntegrateActivity.class, nextScreen(main));
	}

	/** 从我的积分进积分商城，等商品列出来 */
	PointsShopActivity shop(String tel) throws Exception {
		MyIntegrateActivity mine = myPoints(tel);
		click(mine, R.id.button_points_shop);
		final PointsShopActivity shop = open(PointsShopActivity.class, nextScreen(mine));
		waitFor("the goods", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list(shop, R.id.pull_refresh_grid).getCount() > 0;
			}
		});
		return shop;
	}

	/** 在商城点第 index 件商品：兑换详情 */
	static ExchangeforDetailsActivity details(PointsShopActivity shop, int index) throws Exception {
		// A null view is clicked, with the index used as both position and id.
		list(shop, R.id.pull_refresh_grid).performItemClick(null, index, index);
		return open(ExchangeforDetailsActivity.class, nextScreen(shop));
	}

	/** 在兑换详情点立即兑换：确认兑换页，等它问过服务器默认的收货地址 */
	static DetermineChangeActivity exchange(ExchangeforDetailsActivity details) throws Exception {
		click(details, R.id.button_liji_change);
		final DetermineChangeActivity exchange = open(DetermineChangeActivity.class, nextScreen(details));
		waitFor("the exchange screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The confirm area becomes visible only after the default address query has
				// returned.
				return exchange.findViewById(R.id.linear_determine_change).getVisibility() == View.VISIBLE;
			}
		});
		return exchange;
	}

	/** 用户在收货地址页存下的一个地址（默认地址），它的 id */
	int addAddress(String tel, String name) throws Exception {
		String cookie = TestAccounts.login(server, tel, PASSWORD);
		JSONObject answer = TestAccounts.post(server, "UserAddr", "addAddr",
				CommunityPostMap.addAddr("13900000000", name, "110101", "学院路1号", "100083", "1"), cookie);
		// Returns the id the server assigned to the new address, from data.id.
		return answer.getJSONObject("data").getInt("id");
	}

	/** 用户在别处（另一台手机）兑换了商品 */
	void exchangeElsewhere(String tel, int goodsId, int addressId, String contact) throws Exception {
		String cookie = TestAccounts.login(server, tel, PASSWORD);
		TestAccounts.post(server, "UserShop", "exchangeSubmit",
				CommunityPostMap.exchangeSubmit("" + goodsId, "1", "" + addressId, "", "", contact), cookie);
	}

	/** 下拉刷新容器里的列表 */
	static AdapterView<?> list(Activity activity, int pullToRefreshId) {
		// The pull-to-refresh container wraps the real list, and getRefreshableView returns it for
		// counting and clicking.
		return (AdapterView<?>) ((PullToRefreshBase<?>) activity.findViewById(pullToRefreshId)).getRefreshableView();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void assertScreen(Class<?> screen, Intent intent) {
		// Checks a started intent by comparing its component class name with the expected screen
		// class.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}
}
