package com.dravano.www.communitygeneral;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravano.www.communitygeneral.fragment.FragmentOfMyself;
import com.dravano.www.communitygeneral.utils.application.SysApplication;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The personal centre's tests: a user signs in and goes to the fifth tab of the main screen (FragmentOfMyself);
 * the screens that it opens, and back to it.
 */
public abstract class MeScreens extends ServerTest {

	/**
	 * Set by openCentre and kept as a controller so backToCentre can drive the main screen's
	 * lifecycle.
	 */
	protected ActivityController<MainActivity> main;

	@After
	public void closeScreens() {
		// 停掉主界面的心跳线程，关掉这次打开的界面
		SysApplication.getInstance().exit();
		SysApplication.getInstance().exitAll();
	}

	/** A user with school 1 logs in and goes to the "me" tab; its view once the centre shows his name. */
	protected View openCentre(String tel, String password, String name) throws Exception {
		return openCentre(signIn(tel, password, name), name);
	}

	/** The main screen that signIn started shows the daily login's points, goes to the "me" tab; its view once the centre shows the user's name. */
	protected View openCentre(Intent signedIn, String name) throws Exception {
		main = Robolectric.buildActivity(MainActivity.class, signedIn).setup();
		waitFor("the daily login's points", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// This waits for exactly one points dialog. A second one would mean the daily
				// login's points were shown twice.
				return pointsDialogs().size() == 1;
			}
		});
		click(main.get(), R.id.linear_myself);
		waitForCentre(name);
		return centre();
	}

	/** The "me" tab's view. */
	protected View centre() {
		for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
			if (fragment instanceof FragmentOfMyself) {
				// This is null if the fragment has not created its view yet.
				return fragment.getView();
			}
		}
		throw new AssertionError("no FragmentOfMyself");
	}

	/** Back from another screen to the main screen on the "me" tab, which asks the server for the centre again. */
	protected void backToCentre(final String schoolName) throws Exception {
		// These are the lifecycle steps of coming back from another screen, in Android's order.
		// Resuming is what makes the centre ask the server again.
		main.pause().stop().restart().start().resume();
		waitFor("the centre showing " + schoolName, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(centre(), R.id.text_school_name).equals(schoolName);
			}
		});
	}

	private void waitForCentre(final String name) throws Exception {
		waitFor("the centre showing " + name, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(centre(), R.id.text_user_name).equals(name);
			}
		});
	}

	/** Opens the screen that the activity started. */
	protected static <T extends Activity> T openNext(Activity activity, Class<T> screen) throws Exception {
		Intent next = nextScreen(activity);
		// The class is checked first, so a wrong screen fails with both names instead of a cast
		// error.
		org.junit.Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(screen, next);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		// This searches the whole window, so views outside the content layout are found too.
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Clicks the view with that id in the popup window that shows last. */
	protected static void clickInPopup(int id) throws Exception {
		latestPopup().getContentView().findViewById(id).performClick();
	}

	protected static PopupWindow latestPopup() throws Exception {
		final PopupWindow[] popup = new PopupWindow[1];
		waitFor("a popup window", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// This is read again on every poll because a newer popup replaces the older one.
				// Dismissed popups are ignored.
				popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return popup[0] != null && popup[0].isShowing();
			}
		});
		return popup[0];
	}
}
