/*
 * Runs the club manager's activity-creation flow against the test server. The test opens the
 * club's empty activity list, follows its button to the build screen, fills the form, and picks a
 * cover through a faked gallery result and dates through the popup picker. It then submits,
 * confirms, and hands the result back to the list to see the new row and one SMS use fewer. The
 * second test checks the validation order: name first, then cover. Native graphics mode gives real
 * bitmap pixels, which the cover check reads.
 */
package com.dravano.www.communitygeneral.view.CommunityOfActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dravano.www.communitygeneral.ActivityServerTest;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.CommunityActiveActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** 社团的管理者在社团的活动列表里发起活动 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityBuildTest extends ActivityServerTest {

	@Test
	public void aManagerBuildsAnActivityAndItShowsInTheClubsList() throws Exception {
		int club = leaderWithClub();
		logInApp(LEADER, LEADER_PASSWORD);
		// chkMember 1 opens the list as the club's manager; waiting for 0 rows confirms it loaded
		// empty before anything is built.
		CommunityActiveActivity list = open(CommunityActiveActivity.class, ActivityDetailsTest.clubList(club, 1));
		ListView rows = (ListView) list.findViewById(R.id.list_view_show);
		waitForRows(rows, 0);
		click(list, R.id.image_more_or_cancle);
		// Robolectric only records started screens, so the build screen is opened by hand from the
		// recorded intent.
		Intent toBuild = nextScreen(list);
		BuildAnActiveActivity build = open(BuildAnActiveActivity.class, toBuild);
		// Waiting for the remaining-SMS text makes sure the build screen's server data has arrived
		// before any typing.
		waitForText(build, R.id.text_send_message, "短信通知全体成员（剩余10次）");

		type(build, R.id.edit_activity_name, "春季踏青摄影");
		type(build, R.id.edit_content, "带上相机去植物园");
		type(build, R.id.edit_acticity_address, "植物园南门");
		type(build, R.id.edit_activity_people_number, "20");
		type(build, R.id.edit_activity_price, "0");
		pickCover(build);
		// The begin time goes one year ahead and the end time two, so the end is after the begin.
		pickTime(build, R.id.linear_begin_time, 1);
		pickTime(build, R.id.linear_end_time, 2);
		// Ticking this option is what makes the SMS count drop by one at the end.
		click(build, R.id.image_send_internal_letter);
		click(build, R.id.button_handle);
		clickInDialog("确定发布");
		waitForToast("活动发起成功");
		assertTrue(build.isFinishing());

		// 回到社团的活动列表，重新取列表：新活动在里面
		shadowOf(list).receiveResult(toBuild, shadowOf(build).getResultCode(), shadowOf(build).getResultIntent());
		waitForRows(rows, 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("春季踏青摄影", ((TextView) row.findViewById(R.id.text_theme)).getText().toString());
		assertEquals("植物园南门", ((TextView) row.findViewById(R.id.text_community_activity_address)).getText().toString());
		// 勾了发消息，用掉一次
		waitForText(open(BuildAnActiveActivity.class, toBuild), R.id.text_send_message, "短信通知全体成员（剩余9次）");
	}

	@Test
	public void theBuildScreenWantsANameAndACover() throws Exception {
		int club = leaderWithClub();
		logInApp(LEADER, LEADER_PASSWORD);
		BuildAnActiveActivity build = open(BuildAnActiveActivity.class,
				new Intent().putExtra("activity", "community").putExtra("id", club));
		// With the form empty the name check fires first; once a name is typed the next click
		// reaches the cover check.
		click(build, R.id.button_handle);
		waitForToast("活动名称不能为空");
		type(build, R.id.edit_activity_name, "春季踏青摄影");
		click(build, R.id.button_handle);
		waitForToast("请添加图片");
	}

	/** 点"上传图片"，从相册选一张红色的图，等它显示出来 */
	private static void pickCover(final BuildAnActiveActivity build) throws Exception {
		click(build, R.id.text_upload_photos);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
		// The gallery request is captured so the test can answer it instead of a real picker.
		ShadowActivity.IntentForResult pick = shadowOf(build).getNextStartedActivityForResult();
		// Writes a 400x300 solid red PNG to the cache directory to act as the picked photo.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// RESULT_OK with a file URI is the gallery answer the build screen reads.
		shadowOf(build).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitFor("the cover", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Drawable cover = ((ImageView) build.findViewById(R.id.image_upload_photos)).getDrawable();
				// Pixel (0,0) being red shows the picked image itself is displayed, not a
				// placeholder.
				return cover instanceof BitmapDrawable && ((BitmapDrawable) cover).getBitmap().getPixel(0, 0) == Color.RED;
			}
		});
	}

	/** 点开时间选择，把年份往后调 years 年，点确定 */
	private static void pickTime(Activity build, int id, int years) {
		click(build, id);
		ViewGroup root = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Relies on the popup layout: its second child is a group whose first child is the year
		// picker.
		NumberPicker year = (NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
		year.setValue(year.getValue() + years);
		// clickText returns whether it found and clicked a view with that text.
		assertTrue(clickText(root, "确定"));
	}
}
