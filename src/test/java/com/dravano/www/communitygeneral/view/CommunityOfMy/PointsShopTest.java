/*
 * Drives the points-shop screens against the server and checks both what the screens show and what
 * the server stores. Each test opens the shop for one account through the inherited helpers (shop,
 * details, exchange, addAddress, exchangeElsewhere), acts through clicks, and waits on the server
 * or the UI before asserting. The account starts at 107 points, and the expected balances come
 * from it: 77 after the 30-point bag, 27 after an 80-point exchange made elsewhere.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.model.ShopGoods;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.view.WebView.MyWebView;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** 积分商城：广告和商品，兑换到自己的收货地址，兑换记录；积分不够的不能兑 */
public class PointsShopTest extends PointsScreens {

	/**
	 * Phone number of the account all four tests use; each test reads its points and address from
	 * the server under this key.
	 */
	private static final String TEL = "13800000092";

	@Test
	public void aGoodFromTheShopIsExchangedToTheUsersAddressForItsPoints() throws Exception {
		PointsShopActivity shop = shop(TEL);
		addAddress(TEL, "张三");
		// Two banners, four goods and 107 points are the shop's starting state for this account;
		// the banner test below opens the same two banners.
		assertEquals(2, ((ViewPager) shop.findViewById(R.id.viewPager_header)).getAdapter().getCount());
		assertEquals(4, list(shop, R.id.pull_refresh_grid).getCount());
		assertEquals("107", text(shop, R.id.text_points));

		ExchangeforDetailsActivity details = details(shop, BAG);
		assertEquals("社团通帆布包", text(details, R.id.text_shop_name));
		assertEquals("剩余：20", text(details, R.id.text_shop_mingxi));
		final DetermineChangeActivity exchange = exchange(details);
		assertEquals("收货人：张三", text(exchange, R.id.text_person_name));
		click(exchange, R.id.button_liji_change);
		// Waits for the reply to be applied, not just the request: the saved balance must move off
		// 107, so the dialog click and the balance checks after it see the finished exchange.
		waitFor("the exchange", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.heard("UserShop/exchangeSubmit") && !SharedPreferenceUtils.getUserIntegral(exchange).equals("107");
			}
		});
		clickInDialog("确定");
		assertTrue(exchange.isFinishing());
		// 107 minus the bag's 30 gives 77, both on the server and in the balance saved on the
		// phone.
		assertEquals(77, server.userData(TEL).getInt("integral"));
		assertEquals("77", SharedPreferenceUtils.getUserIntegral(exchange));
	}

	@Test
	public void theBannersOpenTheirPages() throws Exception {
		PointsShopActivity shop = shop(TEL);
		FragmentPagerAdapter banners = (FragmentPagerAdapter) ((ViewPager) shop.findViewById(R.id.viewPager_header)).getAdapter();
		String[] says = {"社团通帆布包：30积分", "每日登录：+2积分"};
		for (int i = 0; i < says.length; i++) {
			banners.getItem(i).getView().findViewById(R.id.image_adv).performClick();
			Intent page = nextScreen(shop);
			assertEquals(MyWebView.class.getName(), page.getComponent().getClassName());
			// The page's url extra is resolved against the server and fetched, so the check covers
			// the served page and not only the intent.
			HttpURLConnection served = (HttpURLConnection) new URL(CommunityApi.server(page.getStringExtra("url"))).openConnection();
			assertEquals(200, served.getResponseCode());
			// The \A delimiter makes the Scanner return the whole body as one token.
			assertTrue(new Scanner(served.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains(says[i]));
		}
	}

	@Test
	public void theExchangeRecordsListWhatTheUserExchangedAndOpenTheirDetails() throws Exception {
		PointsShopActivity shop = shop(TEL);
		// Makes an exchange on the server, outside this screen, using the value addAddress
		// returns, so the records screen has something to load.
		exchangeElsewhere(TEL, 1, addAddress(TEL, "张三"), "");
		click(shop, R.id.text_exchange_record);
		final ExchangeRecordActivity records = open(ExchangeRecordActivity.class, nextScreen(shop));
		// The list fills from a request, so the test polls until it holds two rows before reading
		// them.
		waitFor("the records", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list(records, R.id.pull_refresh_list).getCount() == 2;
			}
		});
		ShopGoods record = (ShopGoods) list(records, R.id.pull_refresh_list).getItemAtPosition(1);
		assertEquals("社团通帆布包", record.getName());
		assertEquals("待发货", record.getStatus());

		// Clicks the same row read above, position 1, to open its details.
		list(records, R.id.pull_refresh_list).performItemClick(null, 1, 1);
		ExchangeRecordDetailsActivity detail = open(ExchangeRecordDetailsActivity.class, nextScreen(records));
		assertEquals("社团通帆布包", text(detail, R.id.text_name));
		assertEquals("30", text(detail, R.id.text_integrate));
	}

	@Test
	public void tooFewPointsAreRefused() throws Exception {
		PointsShopActivity shop = shop(TEL);
		// T恤要 150 积分，用户只有 107：兑换详情不让兑
		ExchangeforDetailsActivity shirt = details(shop, SHIRT);
		assertEquals("积分不足", text(shirt, R.id.button_liji_change));
		assertFalse(shirt.findViewById(R.id.button_liji_change).isClickable());

		// 用户在别处用 80 积分兑了话费，这台手机还以为有 107：服务器不让兑 30 积分的帆布包
		exchangeElsewhere(TEL, 2, 0, TEL);
		addAddress(TEL, "张三");
		DetermineChangeActivity exchange = exchange(details(shop, BAG));
		click(exchange, R.id.button_liji_change);
		waitForToast("积分不足");
		assertEquals(27, server.userData(TEL).getInt("integral"));
	}
}
