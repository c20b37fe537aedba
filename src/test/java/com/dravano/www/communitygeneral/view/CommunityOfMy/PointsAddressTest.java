/*
 * Robolectric tests for delivery addresses, built on PointsScreens, which supplies the shop,
 * exchange and server helpers. One test adds an address from the exchange screen and chooses it.
 * Others check which address is marked as default, and that edits and deletes reach both the list
 * and the server. The rest cover the edit screen: required fields are checked on the device, and
 * leaving it right after tapping the area opens no picker. Screen-to-screen flow is simulated by
 * opening each next screen with the intent the previous one started. Each finished screen's result
 * code and intent are then fed back by hand.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.model.Address;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.Callable;

/** 收货地址：在确认兑换页去添加并选用，修改，删除；编辑页查空着的栏 */
public class PointsAddressTest extends PointsScreens {

	/**
	 * The one account all tests in this class use.
	 */
	private static final String TEL = "13800000093";

	@Test
	public void anAddressAddedFromTheExchangeScreenIsChosenForTheExchange() throws Exception {
		DetermineChangeActivity exchange = exchange(details(shop(TEL), BAG));
		// With no stored address, the recipient name on the exchange screen starts empty.
		assertEquals("", text(exchange, R.id.text_person_name));
		click(exchange, R.id.linear_edit_address_un_choose);
		Intent toManage = nextScreen(exchange);
		// Opened with the exact intent the exchange screen started, so the later receiveResult can
		// be matched to it.
		final ManageGoodsAddressActivity manage = open(ManageGoodsAddressActivity.class, toManage);

		click(manage, R.id.button_add_new_address);
		Intent toEdit = nextScreen(manage);
		final EditGoodsAddressActivity edit = open(EditGoodsAddressActivity.class, toEdit);
		type(edit, R.id.edit_person_name, "张三");
		type(edit, R.id.edit_phone_number, "13900000000");
		pickArea(edit);
		type(edit, R.id.edit_person_address, "学院路1号");
		type(edit, R.id.edit_person_youbian, "100083");
		click(edit, R.id.button_liji_change);
		waitForToast("添加成功");
		// The edit screen closes itself after a successful add.
		assertTrue(edit.isFinishing());

		// 回到地址列表，它重新问服务器
		shadowOf(manage).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitFor("the new address", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls because the list is fetched again from the server after the result
				// arrives.
				return addresses(manage).getCount() == 1;
			}
		});
		// Tapping row 0 chooses that address, and the manage screen's result carries it back to
		// the exchange screen.
		addresses(manage).performItemClick(null, 0, 0);
		shadowOf(exchange).receiveResult(toManage, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
		assertEquals("收货人：张三", text(exchange, R.id.text_person_name));
	}

	@Test
	public void onlyTheDefaultAddressIsMarkedAsDefaultOnTheExchangeScreen() throws Exception {
		PointsShopActivity shop = shop(TEL);
		addAddress(TEL, "张三");
		// 新加的默认地址：王五的是默认，张三的不再是
		addAddress(TEL, "王五");
		DetermineChangeActivity exchange = exchange(details(shop, BAG));
		assertEquals("收货人：王五", text(exchange, R.id.text_person_name));
		// text_moren is the marker shown when the chosen address is the default.
		assertEquals(View.VISIBLE, exchange.findViewById(R.id.text_moren).getVisibility());

		click(exchange, R.id.linear_edit_address);
		Intent toManage = nextScreen(exchange);
		final ManageGoodsAddressActivity manage = open(ManageGoodsAddressActivity.class, toManage);
		waitFor("both addresses", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return addresses(manage).getCount() == 2;
			}
		});
		// Row 1 holds 张三, the non-default address, so the marker must disappear after choosing it.
		addresses(manage).performItemClick(null, 1, 1);
		shadowOf(exchange).receiveResult(toManage, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
		assertEquals("收货人：张三", text(exchange, R.id.text_person_name));
		assertEquals(View.GONE, exchange.findViewById(R.id.text_moren).getVisibility());
	}

	@Test
	public void anEditedAddressIsKeptAndListed() throws Exception {
		signIn(TEL, PASSWORD, "李四");
		addAddress(TEL, "张三");
		// listed waits for laid-out rows as well as adapter items, so getChildAt(0) is not null
		// here.
		final ManageGoodsAddressActivity manage = listed(1);
		addresses(manage).getChildAt(0).findViewById(R.id.text_edit).performClick();
		Intent toEdit = nextScreen(manage);
		EditGoodsAddressActivity edit = open(EditGoodsAddressActivity.class, toEdit);
		// The edit screen opens pre-filled with the stored address.
		assertEquals("张三", text(edit, R.id.edit_person_name));
		type(edit, R.id.edit_person_name, "王五");
		click(edit, R.id.button_liji_change);
		waitForToast("修改成功");

		shadowOf(manage).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitFor("the edited address", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((Address) addresses(manage).getItemAtPosition(0)).getName().equals("王五");
			}
		});
		// The server's stored copy is checked through the API as well as the on-screen list.
		assertEquals("王五", serverAddresses().getJSONObject(0).getString("name"));
	}

	@Test
	public void aDeletedAddressIsGoneOnceConfirmed() throws Exception {
		signIn(TEL, PASSWORD, "李四");
		addAddress(TEL, "张三");
		addAddress(TEL, "王五");
		ManageGoodsAddressActivity manage = listed(2);
		// Row 0 is 王五, the one added last; the assertions below show 张三 is the one left.
		addresses(manage).getChildAt(0).findViewById(R.id.text_delete).performClick();
		clickInDialog("确定删除");
		waitForToast("删除成功");
		// The list shrinks right after the delete toast, with no wait for a refetch.
		assertEquals(1, addresses(manage).getCount());
		assertEquals(1, serverAddresses().length());
		assertEquals("张三", serverAddresses().getJSONObject(0).getString("name"));
	}

	@Test
	public void theEditScreenAsksForEveryField() throws Exception {
		signIn(TEL, PASSWORD, "李四");
		ManageGoodsAddressActivity manage = listed(0);
		click(manage, R.id.button_add_new_address);
		EditGoodsAddressActivity edit = open(EditGoodsAddressActivity.class, nextScreen(manage));
		// The name is left blank and no area is picked, so two checks can fail in turn.
		type(edit, R.id.edit_phone_number, "13900000000");
		type(edit, R.id.edit_person_address, "学院路1号");
		type(edit, R.id.edit_person_youbian, "100083");
		click(edit, R.id.button_liji_change);
		// The name is checked before the area, and each tap shows only the first missing field.
		waitForToast("收货人：不能为空");

		type(edit, R.id.edit_person_name, "张三");
		click(edit, R.id.button_liji_change);
		waitForToast("所在地区：不能为空");
		// Validation stops before any request, so the server never heard an add-address call.
		assertFalse(server.heard("UserAddr/addAddr"));
		assertFalse(edit.isFinishing());
	}

	@Test
	public void leavingTheEditScreenRightAfterTappingTheAreaOpensNoPicker() throws Exception {
		signIn(TEL, PASSWORD, "李四");
		ManageGoodsAddressActivity manage = listed(0);
		click(manage, R.id.button_add_new_address);
		EditGoodsAddressActivity edit = open(EditGoodsAddressActivity.class, nextScreen(manage));
		click(edit, R.id.linear_area);
		click(edit, R.id.image_back);
		// 选择器在点了 500 毫秒后才弹出
		Thread.sleep(1000);
		// Runs the main-looper tasks now due; a picker posted before the screen closed would
		// appear here.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	/** 在编辑页点所在地区，在弹出的选择器里点确定（选第一个省市区） */
	private static void pickArea(final Activity edit) throws Exception {
		click(edit, R.id.linear_area);
		waitFor("the area picker", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return picker != null && picker.isShowing();
			}
		});
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_yes).performClick();
		// After confirming, the area text must be filled in.
		assertFalse(text(edit, R.id.text_person_area).isEmpty());
	}

	/** 收货地址页（确认兑换页打开它的 Intent），等它列出 count 个地址 */
	private static ManageGoodsAddressActivity listed(final int count) throws Exception {
		final ManageGoodsAddressActivity manage = open(ManageGoodsAddressActivity.class);
		waitFor(count + " addresses", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Requires both the adapter count and the child-view count, so later getChildAt
				// calls find laid-out rows.
				return addresses(manage).getCount() == count && addresses(manage).getChildCount() == count;
			}
		});
		return manage;
	}

	private static ListView addresses(Activity manage) {
		return (ListView) manage.findViewById(R.id.list_goods_address);
	}

	/** 服务器为用户存的收货地址 */
	private JSONArray serverAddresses() throws Exception {
		// Logs in again for a fresh cookie, then posts UserAddr getList with no parameters and
		// returns the data.result array.
		String cookie = TestAccounts.login(server, TEL, PASSWORD);
		return TestAccounts.post(server, "UserAddr", "getList", new HashMap<String, String>(), cookie)
				.getJSONObject("data").getJSONArray("result");
	}
}
