/*
 * Runs the main screen against the test server. One test checks the five tabs and tab switching,
 * then waits for the version request, the delayed heartbeat and the advertisement URL the
 * heartbeat saves. Another picks an avatar from the album, supplies a red 400x300 PNG as the pick
 * result, and checks the image the server serves back. A third logs out from the settings screen
 * and checks that the heartbeat, once due, does not log the user in again. Each test starts with
 * loginToMain, and closeScreens runs after each.
 */
package com.dravano.www.communitygeneral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.application.SysApplication;
import com.dravano.www.communitygeneral.view.CommunityOfMy.MySetActivity;
import com.dravano.www.communitygeneral.view.LoginAndRegister.LoginAndRegisterActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Native graphics mode gives bitmaps real pixel data, so compress, decodeStream and getPixel work
 * on real images.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends ServerTest {

	private static final String TEL = "13800000021";
	private static final String PASSWORD = "secret21";

	@After
	public void closeScreens() {
		// 停掉主界面的心跳线程，关掉这次打开的界面
		SysApplication.getInstance().exit();
		SysApplication.getInstance().exitAll();
	}

	@Test
	public void theMainScreenStartsUpWithTheServerAndShowsItsTabs() throws Exception {
		final Activity main = loginToMain();
		ViewPager pages = (ViewPager) main.findViewById(R.id.viewPager_main);
		// Five pages. linear_myself selects index 4 and linear_community selects index 1.
		assertEquals(5, pages.getAdapter().getCount());
		click(main, R.id.linear_myself);
		assertEquals(4, pages.getCurrentItem());
		click(main, R.id.linear_community);
		assertEquals(1, pages.getCurrentItem());

		waitFor("Common/getVersion", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.heard("Common/getVersion");
			}
		});
		// 心跳在主界面打开30秒后才发
		Thread.sleep(25000);
		waitFor("Common/heartbeat", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.heard("Common/heartbeat");
			}
		});
		// 心跳带来的全局广告存下了，回到 app 时广告页用它
		waitFor("the advertisement saved", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The saved URL must match exactly what the test server's heartbeat reply carries.
				return "http://www.community.example/expert/article/index.php?id=1".equals(SharedPreferenceUtils.getGlobalAdvUrl(main));
			}
		});
	}

	@Test
	public void theAvatarPickedFromTheAlbumIsKeptAndServedBack() throws Exception {
		Activity main = loginToMain();
		click(main, R.id.linear_myself);
		click(main, R.id.frame_layout);
		// The avatar dialog is the latest one shown, and its decor view is searched for the album
		// option.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
		// The app must have started an ACTION_PICK for a result. The same intent is then used to
		// deliver the reply.
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		// A file in the cache directory gives the app a real file to read through a file Uri.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Upload success is detected through the toast's text.
		waitForToast(main.getString(R.string.icon_success));

		String icon = server.userData(TEL).getString("icon");
		// The URL is built from the icon name stored on the server, appended to the icon path.
		HttpURLConnection served = (HttpURLConnection) new URL(CommunityApi.server(CommunityApi.ICON_HEADER_URL + icon)).openConnection();
		assertEquals(200, served.getResponseCode());
		Bitmap kept = BitmapFactory.decodeStream(served.getInputStream());
		assertEquals(300, kept.getWidth());
		assertEquals(Color.RED, kept.getPixel(150, 150));
	}

	@Test
	public void afterLogOutTheHeartbeatDoesNotLogTheUserInAgain() throws Exception {
		loginToMain();
		// Taken right after the main screen opens, because the heartbeat delay counts from then.
		long opened = System.currentTimeMillis();
		assertTrue(server.loggedIn(TEL));
		MySetActivity set = open(MySetActivity.class);
		click(set, R.id.linear_exit);
		clickInDialog("确认退出");
		assertEquals(LoginAndRegisterActivity.class.getName(), nextScreen(set).getComponent().getClassName());
		assertFalse(server.loggedIn(TEL));

		// 心跳在主界面打开30秒后才发：等过这个时候
		while (System.currentTimeMillis() < opened + 33000) {
			// Idling the main looper lets queued work, including any heartbeat handling, run
			// during the wait. A plain sleep would leave that work queued.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// 33 seconds are past the 30-second delay, so a heartbeat would have been sent by now.
		assertFalse(server.loggedIn(TEL));
	}

	/** 已完善资料的用户在登录页登录，进主界面 */
	private Activity loginToMain() throws Exception {
		Intent next = signIn(TEL, PASSWORD, "王五");
		// Checked before opening, so a login that lands on another screen fails with a clear
		// message.
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return open(MainActivity.class, next);
	}
}
