/*
 * Tests the club memorabilia screens against the test server: adding an entry with a photo picked
 * through the image selector, editing and deleting it, the title and content check with the
 * managers-only rule, and a member commenting and praising. Each screen is opened from the Intent
 * that the previous screen started. Results are handed back with receiveResult, since Robolectric
 * does not deliver them itself. The static helpers build the Intents the club home sends, read
 * rows from adapters, and poll with waitFor until the server's answers fill the views. NATIVE
 * graphics mode gives bitmaps real pixels, so the red photo can be checked by colour.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.widget.ListView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.model.Memorabilia;
import com.dravano.www.communitygeneral.model.header.ContentDisscuss;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

/** 社团大事记：社长加（带图片）、改、删，谁都能看图片和评论 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClubPageMemorabiliaTest extends ClubPageTest {

	@Test
	public void theLeaderAddsAMemorabiliaWithAPictureThatTheListShows() throws Exception {
		// leaderWithClub leaves the leader signed in, and the add screen depends on that.
		int club = leaderWithClub();
		MemorabiliaActivity list = open(MemorabiliaActivity.class, memorabiliaOf(club, true));
		// A new club has no entries; waiting for 0 rows means the first load has come back.
		waitForRows(list, 0);
		click(list, R.id.image_memorabilia_add);
		Intent adding = nextScreen(list);
		NewAMemorbiliaActivity add = open(NewAMemorbiliaActivity.class, adding);
		type(add, R.id.edit_theme, "社团成立");
		type(add, R.id.edit_content, "书法协会在图书馆成立，首批会员四十人");

		// 点"添加"格，在选图页选一张相册里的图
		GridView grid = (GridView) add.findViewById(R.id.myGridView_show);
		// Position 0 of the empty grid is the add cell, which opens the picture selector.
		grid.performItemClick(null, 0, 0);
		Intent selecting = nextScreen(add);
		// The photo is written before the selector opens, so the album it shows includes the
		// photo.
		File photo = photo();
		SelectImageActivity select = open(SelectImageActivity.class, selecting);
		// The cell is built straight from the adapter; position 1 is the photo, as the path
		// assertion below confirms.
		View cell = ((GridView) select.findViewById(R.id.gridView_select_image)).getAdapter().getView(1, null,
				(GridView) select.findViewById(R.id.gridView_select_image));
		cell.findViewById(R.id.id_item_image).performClick();
		click(select, R.id.button_select_finish);
		assertEquals(photo.getPath(), shadowOf(select).getResultIntent().getStringArrayListExtra("selectImages").get(0));
		shadowOf(add).receiveResult(selecting, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		// Publishing must wait for the grid to show the decoded red picture.
		waitForPicture(grid);

		click(add, R.id.button_liji_change);
		clickInDialog("确定发布");
		waitForToast("添加大事记成功");
		// Result code 1 follows a successful add; the list gets the same code and reloads.
		assertEquals(1, shadowOf(add).getResultCode());
		shadowOf(list).receiveResult(adding, 1, shadowOf(add).getResultIntent());
		waitForRows(list, 1);
		// The author is the display name the leader signed in with.
		Memorabilia added = row(list, 0);
		assertEquals("社团成立", added.getTitle());
		assertEquals("李社长", added.getName());

		// 点大事记看它的图片：服务器收下的那张
		((ListView) list.findViewById(R.id.list_view_show)).performItemClick(null, 0, 0);
		Intent gallery = nextScreen(list);
		MemorabiliaPictureActivity shown = open(MemorabiliaPictureActivity.class, gallery);
		assertEquals("1/1", text(shown, R.id.text_title));
		List<String> pictures = (List<String>) gallery.getSerializableExtra("imageListUrl");
		assertEquals(1, pictures.size());
		// CommunityApi.server makes the test server's address from the stored path, so the picture
		// is fetched as the server keeps it.
		HttpURLConnection served = (HttpURLConnection) new URL(CommunityApi.server(pictures.get(0))).openConnection();
		assertEquals(200, served.getResponseCode());
		// A red pixel at (10,10) shows that the server kept the picked photo's content.
		assertEquals(Color.RED, BitmapFactory.decodeStream(served.getInputStream()).getPixel(10, 10));
	}

	@Test
	public void theLeaderEditsAndDeletesAMemorabilia() throws Exception {
		int club = leaderWithClub();
		// The entry is posted over HTTP, so this test starts with exactly one row.
		addMemorabilia(club, "社团成立");
		final MemorabiliaActivity list = open(MemorabiliaActivity.class, memorabiliaOf(club, true));
		waitForRows(list, 1);
		// The edit screen opened from a row is filled with that entry, as the title assertion
		// checks.
		rowView(list, 0).findViewById(R.id.memorabilia_edit).performClick();
		Intent editing = nextScreen(list);
		NewAMemorbiliaActivity edit = open(NewAMemorbiliaActivity.class, editing);
		assertEquals("社团成立", text(edit, R.id.edit_theme));
		type(edit, R.id.edit_theme, "书法协会成立");
		click(edit, R.id.button_liji_change);
		clickInDialog("确定发布");
		waitForToast("大事记修改成功");
		// Handing back code 1 makes the list reload; the poll then waits for row 0 to carry the
		// new title.
		shadowOf(list).receiveResult(editing, 1, shadowOf(edit).getResultIntent());
		waitFor("the new title", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return row(list, 0).getTitle().equals("书法协会成立");
			}
		});

		rowView(list, 0).findViewById(R.id.memorabilia_delete).performClick();
		clickInDialog("确定");
		waitForToast("大事记已删除");
		waitForRows(list, 0);
		// A freshly opened list must also be empty, which shows the server removed the entry.
		waitForRows(open(MemorabiliaActivity.class, memorabiliaOf(club, true)), 0);
	}

	@Test
	public void aMemorabiliaNeedsATitleAndContentAndIsWrittenByManagersOnly() throws Exception {
		int club = leaderWithClub();
		join(club, MEMBER, "张社员");
		// Only a title is typed, so the check refuses before any confirm dialog or request.
		NewAMemorbiliaActivity add = open(NewAMemorbiliaActivity.class, newMemorabilia(club));
		type(add, R.id.edit_theme, "社团成立");
		click(add, R.id.button_liji_change);
		waitForToast("主题和内容不能为空");

		// The member opens the add screen directly although the list hides its button; the server
		// refuses the write and the list stays empty.
		logInAs(MEMBER);
		MemorabiliaActivity list = open(MemorabiliaActivity.class, memorabiliaOf(club, false));
		assertEquals(View.GONE, list.findViewById(R.id.relative_memorabilia_add).getVisibility());
		NewAMemorbiliaActivity byMember = open(NewAMemorbiliaActivity.class, newMemorabilia(club));
		type(byMember, R.id.edit_theme, "社团成立");
		type(byMember, R.id.edit_content, "书法协会在图书馆成立");
		click(byMember, R.id.button_liji_change);
		clickInDialog("确定发布");
		waitForToast("只有社长和管理员才能编辑大事记");
		waitForRows(open(MemorabiliaActivity.class, memorabiliaOf(club, false)), 0);
	}

	@Test
	public void aMemberCommentsOnAMemorabiliaAndPraisesAComment() throws Exception {
		int club = leaderWithClub();
		addMemorabilia(club, "社团成立");
		join(club, MEMBER, "张社员");
		logInAs(MEMBER);
		MemorabiliaActivity list = open(MemorabiliaActivity.class, memorabiliaOf(club, false));
		waitForRows(list, 1);
		// 社团主页点大事记打开详情
		IntentToIntent.intentToMemorabiliaDetails(list, row(list, 0), false);
		MemorabiliaDetailsActivity details = open(MemorabiliaDetailsActivity.class, nextScreen(list));
		assertEquals("社团成立", text(details, R.id.text_theme));
		// The full-width colon in "By：" is part of the expected text.
		assertEquals("By：李社长", text(details, R.id.text_user));

		// text_show opens the input row; an empty send is tried first so the client-side refusal
		// is checked.
		click(details, R.id.text_show);
		click(details, R.id.button_send);
		waitForToast("发送内容不能为空");
		type(details, R.id.edit_input, "恭喜成立！");
		click(details, R.id.button_send);
		waitForToast("评论成功");
		final ListView comments = (ListView) details.findViewById(R.id.listView_show);
		waitForComments(comments, 1);
		ContentDisscuss comment = (ContentDisscuss) comments.getAdapter().getItem(0);
		assertEquals("恭喜成立！", comment.getCon());
		assertEquals("张社员", comment.getCom_user());

		// The praise button lives in a row view built from the adapter; the count updates on the
		// same ContentDisscuss object read above.
		comments.getAdapter().getView(0, null, comments).findViewById(R.id.linear_zan).performClick();
		waitForToast("点赞成功");
		assertEquals(1, comment.getPraise_count());

		// 再打开：评论和赞都在
		MemorabiliaDetailsActivity again = open(MemorabiliaDetailsActivity.class, details.getIntent());
		ListView kept = (ListView) again.findViewById(R.id.listView_show);
		waitForComments(kept, 1);
		assertEquals(1, ((ContentDisscuss) kept.getAdapter().getItem(0)).getPraise_status());
	}

	/** 社团主页（IntentToIntent.intentToMemorabilia）打开大事记页的 Intent */
	static Intent memorabiliaOf(int club, boolean manager) {
		// manager decides whether the list shows its add button, as the third test checks with
		// false.
		return new Intent().putExtra("position", -1).putExtra("id", club).putExtra("manager", manager);
	}

	/** 社团主页（IntentToIntent.intentToNewAMemorbilia）打开新建大事记的 Intent */
	static Intent newMemorabilia(int club) {
		// type "add" opens the screen for a new entry; the edit test takes its Intent from the
		// list instead.
		return new Intent().putExtra("type", "add").putExtra("id", club);
	}

	/** 社长照新建大事记页发的加一条大事记，没有图片 */
	void addMemorabilia(int club, String title) throws Exception {
		// Login comes before the form is built, because CommunityPostMap fills one shared map.
		String leader = TestAccounts.login(server, LEADER, PASSWORD);
		// The timestamp is in whole seconds: 1700000000123 ms becomes "1700000000".
		TestAccounts.post(server, "AssnEvent", "eventAdd", CommunityPostMap.addMemorabilia("" + club, title,
				"书法协会在图书馆成立", "" + System.currentTimeMillis() / 1000), leader);
	}

	static Memorabilia row(MemorabiliaActivity list, int position) {
		return (Memorabilia) ((ListView) list.findViewById(R.id.list_view_show)).getAdapter().getItem(position);
	}

	static View rowView(MemorabiliaActivity list, int position) {
		ListView listView = (ListView) list.findViewById(R.id.list_view_show);
		// With no recycled view, getView inflates a fresh row, so clicks on it reach the listeners
		// the adapter sets.
		return listView.getAdapter().getView(position, null, listView);
	}

	static void waitForRows(final MemorabiliaActivity list, final int rows) throws Exception {
		waitFor(rows + " memorabilia", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView listView = (ListView) list.findViewById(R.id.list_view_show);
				// A null adapter means the first load has not come back, so waitForRows(list, 0)
				// waits for a loaded empty list rather than passing at once.
				return listView.getAdapter() != null && listView.getAdapter().getCount() == rows;
			}
		});
	}

	static void waitForComments(final ListView comments, final int count) throws Exception {
		waitFor(count + " comments", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return comments.getAdapter() != null && comments.getAdapter().getCount() == count;
			}
		});
	}

	/** 等选的图在格子里显示出来（解码好的图也就备好了上传） */
	static void waitForPicture(final GridView grid) throws Exception {
		waitFor("the picture in the grid", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Grid children exist only after layout; until then the poll keeps trying.
				if (grid.getChildCount() == 0) {
					return false;
				}
				Drawable drawable = ((ImageView) grid.getChildAt(0).findViewById(R.id.myImageView_show)).getDrawable();
				// Only a BitmapDrawable with a red pixel counts, so a placeholder image does not
				// end the wait.
				return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getPixel(1, 1) == Color.RED;
			}
		});
	}

	/** 相册里一张红色的照片 */
	static File photo() throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// mkdirs makes DCIM if the test's storage lacks it, so the file can be written.
		dir.mkdirs();
		File photo = new File(dir, "club.png");
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(photo);
		// PNG is lossless and ignores the quality value, so decoded pixels stay exactly Color.RED.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return photo;
	}
}
