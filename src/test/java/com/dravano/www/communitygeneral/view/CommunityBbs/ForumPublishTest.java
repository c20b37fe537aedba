/*
 * Tests the publish screen opened from the forum tab, in native graphics mode so bitmaps have real
 * pixels to compare. The full test picks a type, fills in title and content, and adds a picture
 * through SelectImageActivity from a red PNG placed in the public DCIM folder. It then publishes
 * and checks the new post in the tab's first list, and fetches the uploaded file back from the
 * server. The second test checks the checks made before sending: type first, then a non-blank
 * title and content, with no addPost request reaching the server.
 */
package com.dravano.www.communitygeneral.view.CommunityBbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.vg.list.CustomListView;
import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.model.bbs.Bbs;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.SelectImageActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;

import library.PullToRefreshListView;

/** 发帖：选类型、写标题和内容、从相册选图片，发出后在帖子栏里，图片由服务器送回；没选类型、没写标题的不发 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumPublishTest extends ForumTest {

	@Test
	public void aPostWithAPictureIsPublishedAndShownInTheTab() throws Exception {
		MainActivity main = forumTab();
		society(main).getView().findViewById(R.id.image_more_or_cancle).performClick();
		// Publish is started for a result with code 91; the Intent is kept to hand the result back
		// later.
		Intent opened = nextScreenForResult(main, 91);
		final PublishTieZiActivity publish = open(PublishTieZiActivity.class, opened);
		chooseType(publish, "二手闲置");
		type(publish, R.id.edit_theme, "出一台台灯");
		type(publish, R.id.edit_content, "九成新，二十元");

		// 点"添加"格，在选择图片页选相册里的那张
		File photo = photo();
		final GridView grid = (GridView) publish.findViewById(R.id.myGridView_show);
		// With no picture yet, cell 0 is the add cell; tapping it starts the selection screen for
		// a result with code 3.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent selecting = nextScreenForResult(publish, 3);
		SelectImageActivity select = open(SelectImageActivity.class, selecting);
		GridView images = (GridView) select.findViewById(R.id.gridView_select_image);
		// Taps the image at adapter position 1, rebuilding that cell from the adapter.
		images.getAdapter().getView(1, null, images).findViewById(R.id.id_item_image).performClick();
		click(select, R.id.button_select_finish);
		returnTo(publish, selecting, select);
		// The grid fills asynchronously: it must reach two cells, and the first must show a red
		// bitmap.
		waitFor("the picture in the grid", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Drawable shown = grid.getChildCount() < 2 ? null
						: ((ImageView) grid.getChildAt(0).findViewById(R.id.myImageView_show)).getDrawable();
				return shown instanceof BitmapDrawable && red(((BitmapDrawable) shown).getBitmap());
			}
		});
		// The grid's first item is the picked file's path.
		assertEquals(photo.getPath(), grid.getAdapter().getItem(0));

		click(publish, R.id.button_liji_change);
		clickInDialog("确定发布");
		waitForToast("发帖成功");
		// Handing the publish result back to the main screen lets the tab list show the new post.
		returnTo(main, opened, publish);
		PullToRefreshListView all = page(main, 0);
		waitForTitles(all, Arrays.asList("出一台台灯"));
		// Item 1 of the inner list's adapter is the post just published; its picture strip must be
		// visible.
		assertEquals(View.VISIBLE, all.getRefreshableView().getAdapter().getView(1, null, all).findViewById(R.id.linear_image_show)
				.getVisibility());

		Bbs post = (Bbs) all.getRefreshableView().getAdapter().getItem(1);
		assertEquals("二手闲置", post.getAll_type());
		// The first picture's file name resolves on the test server's icon path.
		HttpURLConnection served = (HttpURLConnection) new URL(
				CommunityApi.server(CommunityApi.ICON_HEADER_URL + post.getPicList().get(0).getFileName())).openConnection();
		assertEquals(200, served.getResponseCode());
		// 上传的是照片本身，不是发帖页格子里的小图
		Bitmap uploaded = BitmapFactory.decodeStream(served.getInputStream());
		assertEquals(true, red(uploaded));
		// 200 x 360 matches the file photo() writes, so the upload kept the full size.
		assertEquals(200, uploaded.getWidth());
		assertEquals(360, uploaded.getHeight());
	}

	@Test
	public void aPostNeedsATypeATitleAndContent() throws Exception {
		MainActivity main = forumTab();
		society(main).getView().findViewById(R.id.image_more_or_cancle).performClick();
		PublishTieZiActivity publish = open(PublishTieZiActivity.class, nextScreenForResult(main, 91));
		type(publish, R.id.edit_theme, "出一台台灯");
		type(publish, R.id.edit_content, "九成新，二十元");
		click(publish, R.id.button_liji_change);
		// With no type chosen, the type check fires even though title and content are filled in.
		waitForToast("请选择帖子类型");

		chooseType(publish, "二手闲置");
		// A title made only of spaces counts as empty.
		type(publish, R.id.edit_theme, "  ");
		click(publish, R.id.button_liji_change);
		waitForToast("主题和内容不能为空");
		// Neither refused attempt reaches the server.
		assertFalse(server.heard("Bbs/addPost"));
	}

	/** 点发帖页上这个名字的类型 */
	private static void chooseType(PublishTieZiActivity publish, String name) {
		CustomListView types = (CustomListView) publish.findViewById(R.id.angleView);
		// Searches the laid-out type items by their text_type label and clicks the match; an
		// unknown name fails the test.
		for (int i = 0; i < types.getChildCount(); i++) {
			View item = types.getChildAt(i);
			if (((TextView) item.findViewById(R.id.text_type)).getText().toString().equals(name)) {
				item.performClick();
				return;
			}
		}
		throw new AssertionError("no type " + name);
	}

	/** 相册（相机文件夹）里的一张红色照片 */
	private static File photo() throws Exception {
		// Creates the public DCIM folder if it is missing, then writes a 200 x 360 PNG filled with
		// red as lamp.png.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		File photo = new File(dir, "lamp.png");
		Bitmap bitmap = Bitmap.createBitmap(200, 360, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return photo;
	}

	private static boolean red(Bitmap bitmap) {
		// Compares only the centre pixel, e.g. (100, 180) for a 200 x 360 bitmap; null counts as
		// not red.
		return bitmap != null && bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == Color.RED;
	}
}
