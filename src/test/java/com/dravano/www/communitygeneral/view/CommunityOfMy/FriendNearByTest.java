/*
 * Robolectric tests for the nearby-posts feature, run through the FriendServerTest base against a
 * test server. They cover sharing a post with a picture, then listing it and opening its details.
 * They also cover praising once per user, loading a second page, and the share form's checks. Each
 * test creates accounts, logs in and then drives the screens, waiting for text or toasts. The
 * helpers fill the share form, inject a picture by faking the image selector's result, and hand a
 * finished screen's result back to its opener. Native graphics mode gives bitmaps real pixels, so
 * the colour checks work.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravano.www.communitygeneral.FriendServerTest;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.model.NearByShop;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.HttpUrlConnectionUpLoad;
import com.dravano.www.communitygeneral.pulltorefresh.MyPullToRefreshView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** 周边：分享带图片的一条，列表里看到，点开看详情和图片，点赞 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendNearByTest extends FriendServerTest {

	private static final String TEL = "13800000331";
	/**
	 * Second account, used only to praise a post shared by the first.
	 */
	private static final String OTHER = "13800000332";
	private static final String PASSWORD = "secret331";

	@Test
	public void aSharedPostWithItsPictureIsListedAndOpens() throws Exception {
		user(TEL, PASSWORD, "张三");
		logIn(TEL, PASSWORD);
		Activity nearby = open(NearByActivity.class);
		// Waiting for the empty-list message first ensures the initial list load is done before
		// sharing.
		waitForText(nearby.findViewById(R.id.linear_list_empty), nearby.getString(R.string.near_by_null));
		click(nearby, R.id.image_more_or_cancle);
		Activity share = openNext(nearby);
		fill(share, "学校后门的面馆");
		click(share, R.id.image_three);
		addPicture(share);
		click(share, R.id.button_handle);
		// Publishing asks for confirmation in a dialog before the request is sent.
		clickInDialog(share.getString(R.string.determine_publish));
		waitForToast(share.getString(R.string.success_add_near_by));
		// The share screen closes itself after a successful publish.
		assertTrue(share.isFinishing());

		// 分享页回到周边，周边重新取列表
		returnTo(nearby, share);
		ListView list = (ListView) nearby.findViewById(R.id.list_view_show);
		waitForText(list, "学校后门的面馆");
		// Item click with a null view at position 0 opens the first row, the post just shared.
		list.performItemClick(null, 0, 0);
		Activity details = openNext(nearby);
		assertEquals("学校后门的面馆", text(details, R.id.text_description));
		assertEquals("学校后门往左50米", text(details, R.id.text_address));
		assertEquals("牛肉面很好吃，量大实惠", text(details, R.id.text_content_des));
		assertEquals("1 " + details.getString(R.string.yi_read), text(details, R.id.text_people_read));
		// The picture counter reads "1/1", the first of one picture.
		assertEquals("1/1", text(details, R.id.text_circle_number));
		// The tag text "美食 实惠" entered by fill appears as two separate labels.
		assertTrue(hasText(details.findViewById(R.id.angleView), "美食"));
		assertTrue(hasText(details.findViewById(R.id.angleView), "实惠"));

		// 详情的照片是分享时选的那张，服务器存着
		String image = ((NearByShop) details.getIntent().getSerializableExtra("model")).getImageUrlList().get(0);
		HttpURLConnection served = (HttpURLConnection) new URL(CommunityApi.server(CommunityApi.ICON_HEADER_URL + image)).openConnection();
		assertEquals(200, served.getResponseCode());
		Bitmap kept = BitmapFactory.decodeStream(served.getInputStream());
		// The centre pixel must be the exact blue that addPicture painted. PNG is lossless, so the
		// file the server keeps must be the uploaded one.
		assertEquals(Color.BLUE, kept.getPixel(kept.getWidth() / 2, kept.getHeight() / 2));
	}

	@Test
	public void aPostIsPraisedOncePerUser() throws Exception {
		user(TEL, PASSWORD, "张三");
		user(OTHER, PASSWORD, "李四");
		logIn(TEL, PASSWORD);
		share("图书馆旁的咖啡店");
		logIn(OTHER, PASSWORD);
		Activity details = openPost(open(NearByActivity.class), "图书馆旁的咖啡店");
		assertEquals("0", text(details, R.id.text_people_zan_number));
		click(details, R.id.linear_zan);
		waitForToast(details.getString(R.string.zan_success));
		assertEquals("1", text(details, R.id.text_people_zan_number));

		// 再打开周边：服务器记得他赞过，不能再赞
		details = openPost(open(NearByActivity.class), "图书馆旁的咖啡店");
		assertEquals("1", text(details, R.id.text_people_zan_number));
		// Having no click listener is how the test sees that praise is disabled for a user who
		// already praised.
		assertFalse(details.findViewById(R.id.linear_zan).hasOnClickListeners());
	}

	@Test
	public void pullingUpLoadsTheNextPageOfPosts() throws Exception {
		user(TEL, PASSWORD, "张三");
		logIn(TEL, PASSWORD);
		// 服务器一页 10 条，第 11 条（最早的）在第 2 页
		for (int i = 1; i <= 11; i++) {
			share("第" + i + "家店");
		}
		NearByActivity nearby = open(NearByActivity.class);
		final ListView list = (ListView) nearby.findViewById(R.id.list_view_show);
		waitForText(list, "第11家店");
		assertEquals(10, list.getAdapter().getCount());
		// Calls the footer-refresh handler directly, standing in for the pull-up gesture.
		nearby.onFooterRefresh((MyPullToRefreshView) nearby.findViewById(R.id.main_pull_refresh_view));
		waitFor("the second page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 11;
			}
		});
		// Index 10 is the 11th row, the oldest post, appended from page 2.
		assertEquals("第1家店", ((NearByShop) list.getAdapter().getItem(10)).getTitle());
	}

	@Test
	public void theShareScreenRefusesAnEmptyOrShortTitleAndNoPicture() throws Exception {
		user(TEL, PASSWORD, "张三");
		logIn(TEL, PASSWORD);
		Activity share = open(ShareNearByActivity.class);
		// Checks run in order: empty title, then the two-character 面馆 as too short, then a valid
		// title with no picture. Each tap shows only the first failing check.
		fill(share, "");
		click(share, R.id.button_handle);
		waitForToast(share.getString(R.string.title_can_not_null));
		type(share, R.id.edit_theme, "面馆");
		click(share, R.id.button_handle);
		waitForToast(share.getString(R.string.share_near_by_title_length));
		type(share, R.id.edit_theme, "学校后门的面馆");
		click(share, R.id.button_handle);
		waitForToast(share.getString(R.string.picture_can_not_null));
		// No check passed, so nothing was published and the screen stays open.
		assertFalse(share.isFinishing());
	}

	/** 填分享页的标题、内容、标签和地址 */
	private static void fill(Activity share, String title) {
		// Content, tags and address are the same on every call; the first test asserts these exact
		// values on the details screen.
		type(share, R.id.edit_theme, title);
		type(share, R.id.edit_content, "牛肉面很好吃，量大实惠");
		type(share, R.id.edit_tag, "美食 实惠");
		type(share, R.id.edit_address, "学校后门往左50米");
	}

	/** 点"添加"格，在选图片页选一张蓝色的照片，等它显示在格子里 */
	private static void addPicture(Activity share) throws Exception {
		final GridView grid = (GridView) share.findViewById(R.id.myGridView_show);
		// With no pictures yet, cell 0 is the add cell.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The selector's for-result intent is kept so the fake result can be delivered against it.
		ShadowActivity.IntentForResult select = shadowOf(share).getNextStartedActivityForResult();
		// 同一次打开也排在 getNextStartedActivity 里：取走，免得后面的 openNext 拿到它
		shadowOf(share).getNextStartedActivity();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "nearby.png");
		// A 200x150 solid-blue PNG in the app cache stands in for a chosen photo.
		Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Delivers the picker's OK result with one path under the "selectImages" key.
		shadowOf(share).receiveResult(select.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("selectImages", new ArrayList<String>(Arrays.asList(photo.getPath()))));
		waitFor("the picture in the grid", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Drawable shown = ((ImageView) grid.getChildAt(0).findViewById(R.id.myImageView_show)).getDrawable();
				// Polls until cell 0 shows a bitmap whose corner pixel is blue.
				return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getPixel(0, 0) == Color.BLUE;
			}
		});
	}

	/** from 结束，把它的结果交回打开它的 to */
	private static void returnTo(Activity to, Activity from) {
		ShadowActivity shadow = shadowOf(from);
		// Uses the next for-result intent of to as the request, so this must run before to starts
		// anything else for a result.
		shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadow.getResultCode(),
				shadow.getResultIntent());
	}
}
