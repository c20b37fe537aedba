package com.dravano.www.communitygeneral;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.view.LoginAndRegister.LoginAndRegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.CommunityServer;

/**
 * Runs the app's screens against the server stand-in, started on a free loopback port for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected CommunityServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, so the address changes every test.
		server = CommunityServer.start(0);
		// This is set per test because the port changes. It is cleared in stopServer so no test
		// sees another's address.
		System.setProperty("community.server", "http://127.0.0.1:" + server.port() + "/");
		// App.onCreate points the image address at the setting; here the app started before the setting was made
		CommunityApi.ICON_HEADER_URL = CommunityApi.server(CommunityApi.ICON_HEADER_URL);
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("community.server");
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the screen through create, start and resume until it is visible.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent());
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Lets the app's requests and main looper run until the condition holds; fails after ten seconds. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// The deadline is 10 s. The main looper is idled before each check, so answers that
		// background requests post to it are handled first.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** The next screen that the activity starts, once its requests have answered. */
	protected static Intent nextScreen(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor("a next screen from " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns. A second call for the same
				// activity gets the screen started after it.
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertNotNull(next[0]);
		return next[0];
	}

	/** A user with a completed profile (school 1) logs in on the login screen; the main screen's Intent that it starts. */
	protected Intent signIn(String tel, String password, String name) throws Exception {
		// Registration happens first. Each number can be used once per test because the server
		// starts empty.
		TestAccounts.registerWithSchool(server, tel, password, name, "1");
		Activity login = open(LoginAndRegisterActivity.class);
		type(login, R.id.edit_phone_number, tel);
		type(login, R.id.edit_password, password);
		click(login, R.id.button_liji_change);
		return nextScreen(login);
	}

	/** Clicks the first view under view whose text is text. */
	protected static boolean clickText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			// This is true only if a click listener ran, so a label with no listener counts as not
			// clicked.
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Clicks the button labelled label in the latest dialog. */
	protected static void clickInDialog(String label) {
		// This needs a dialog to have been shown; getLatestDialog gives null otherwise.
		assertTrue("no button " + label, clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label));
	}

	/** The points dialogs (OpenWindowDialog) shown so far. */
	protected static List<Dialog> pointsDialogs() {
		List<Dialog> found = new ArrayList<Dialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Points dialogs are told apart by having a text_go_shop view.
			if (dialog.findViewById(R.id.text_go_shop) != null) {
				found.add(dialog);
			}
		}
		return found;
	}

	/** Waits for a toast with the given text. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor("the toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the latest toast is compared, so a toast already replaced by a newer one is
				// missed.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
