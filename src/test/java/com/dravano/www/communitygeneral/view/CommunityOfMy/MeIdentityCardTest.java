/*
 * Tests the student card verification screen. A gallery pick is answered with a generated blue
 * PNG, the photo is uploaded, and the test checks that the server stored the flag and the image by
 * downloading it and sampling a pixel. It then clears the local verification info, returns to the
 * centre, and waits until the centre writes back the state and photo address. The NATIVE graphics
 * mode gives bitmaps real pixels, which both the shown photo and the downloaded one are compared
 * on. The second test checks that nothing is sent without a photo.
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
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.dravano.www.communitygeneral.MeScreens;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/** 身份认证：上传学生证照片，个人中心记下"认证中" */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeIdentityCardTest extends MeScreens {

	private static final String TEL = "13800000186";
	private static final String PASSWORD = "secret186";

	@Test
	public void theCardPhotoIsKeptAndTheCentreShowsItAsSent() throws Exception {
		View centre = openCentre(TEL, PASSWORD, "李雷");
		centre.findViewById(R.id.image_set).performClick();
		MySetActivity set = openNext(main.get(), MySetActivity.class);
		assertEquals(set.getString(R.string.un_ren_zheng), text(set, R.id.text_ren_zheng));
		click(set, R.id.linear_identity_authentication);
		final IdentityAuthenticationActivity card = openNext(set, IdentityAuthenticationActivity.class);

		click(card, R.id.image_show);
		// The image tap opens a dialog, and the gallery option is chosen by its text.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
		ShadowActivity.IntentForResult pick = shadowOf(card).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// No real picker runs; the test answers the pick with RESULT_OK and a file Uri pointing at
		// the generated photo.
		shadowOf(card).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
		waitFor("the picked photo", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Drawable shown = ((ImageView) card.findViewById(R.id.image_show)).getDrawable();
				// A blue top-left pixel shows that the screen decoded and displayed the picked
				// file.
				return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getPixel(0, 0) == Color.BLUE;
			}
		});
		click(card, R.id.button_liji_change);
		waitForToast(card.getString(R.string.upload_success));
		// After a successful upload the submit button is hidden.
		assertEquals(View.GONE, card.findViewById(R.id.button_liji_change).getVisibility());

		JSONObject student = server.userData(TEL).getJSONObject("student");
		assertEquals(1, student.getInt("student_card"));
		// The stored file name is appended to ICON_HEADER_URL and turned into a fetchable address
		// with CommunityApi.server. The photo is one colour, so its centre pixel is enough to
		// identify it.
		String url = CommunityApi.ICON_HEADER_URL + student.getString("student_card_img");
		Bitmap kept = BitmapFactory.decodeStream(new URL(CommunityApi.server(url)).openStream());
		assertEquals(Color.BLUE, kept.getPixel(kept.getWidth() / 2, kept.getHeight() / 2));

		// 个人中心从服务器拿到认证状态和照片地址，设置页显示"认证中"
		SharedPreferenceUtils.saveRenZhengInfomation(card, 0, "");
		backToCentre("北京大学");
		waitFor("the card's state from the centre", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The stored value is the state, a comma, then the photo address, so "1," means
				// the card is under review.
				return SharedPreferenceUtils.getRenZhengInfomation(card).startsWith("1,");
			}
		});
		assertEquals("1," + url, SharedPreferenceUtils.getRenZhengInfomation(card));
		// A newly opened settings screen reads the stored state and shows the in-progress text.
		assertEquals(set.getString(R.string.ren_zheng_result_zhong), text(open(MySetActivity.class), R.id.text_ren_zheng));
	}

	@Test
	public void theCardIsNotSentWithoutAPhoto() throws Exception {
		openCentre(TEL, PASSWORD, "李雷");
		IdentityAuthenticationActivity card = open(IdentityAuthenticationActivity.class);
		// Submitting with no photo shows the upload prompt, sends nothing, and leaves the button
		// visible.
		click(card, R.id.button_liji_change);
		waitForToast(card.getString(R.string.please_upload_students_card));
		assertFalse(server.heard("User/studentCard"));
		assertTrue(card.findViewById(R.id.button_liji_change).isShown());
	}

	/** 相册里的一张学生证照片（蓝色） */
	private static File photo() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
		// A 320 by 200 bitmap filled with one colour, written as PNG at full quality into the
		// app's cache directory.
		Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return photo;
	}
}
