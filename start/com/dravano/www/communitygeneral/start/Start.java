package com.dravano.www.communitygeneral.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.SplashActivity;
import com.dravano.www.communitygeneral.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.CommunityServer;

/**
 * The start: the phone's part. Starts the server stand-in on a free loopback port, points the app at it
 * (community.server), launches the manifest's launcher activity on Robolectric, then each activity that the
 * app starts after it, letting the app's own timers and requests run. Prints each screen's class name and
 * saves a screenshot of each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	private static final long QUIET_MILLIS = 10000;

	public static void main(String[] args) throws Exception {
		// Port 0 lets the system pick a free port.
		CommunityServer server = CommunityServer.start(0);
		// This must be set before runClasses, because the app under test reads the server address
		// from it.
		System.setProperty("community.server", "http://127.0.0.1:" + server.port() + "/");
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		server.stop();
		// The exit code is 0 only when the walk through the screens passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		File screens = new File("target/screens");
		screens.mkdirs();
		// setup() runs the activity through create, start and resume.
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		for (int n = 1; activity != null; n++) {
			String name = activity.getClass().getName();
			System.out.println("screen " + n + ": " + name);
			// A short first wait catches screens that move on by themselves, and the screenshot is
			// taken after it.
			Intent next = await(activity, 1000);
			save(activity, new File(screens, n + "-" + activity.getClass().getSimpleName() + ".png"));
			if (next == null && activity instanceof WelcomeActivity) {
				// 引导页：翻到最后一页，点进入
				ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager_welcome);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				activity.findViewById(R.id.button_welcome_start).performClick();
			}
			// The welcome click, or a slower timer or request, gets up to ten seconds to start the
			// next screen.
			if (next == null) {
				next = await(activity, QUIET_MILLIS);
			}
			// The next screen is built from the started intent, so its extras reach it; when no
			// intent arrives, the walk ends.
			activity = next == null ? null : (Activity) Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	/** Lets the app's timers, requests and main looper run until it starts another screen, or the time is up. */
	private static Intent await(Activity activity, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < end) {
			// This runs the due main-looper tasks, and the sleep gives background requests real
			// time to finish.
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
			Thread.sleep(50);
		}
		return next;
	}

	private static void save(Activity activity, File file) throws Exception {
		View view = activity.getWindow().getDecorView();
		// Every screenshot is laid out at 480×800 pixels.
		int width = 480, height = 800;
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
