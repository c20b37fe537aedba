/*
 * Follows a first start from the launcher to WelcomeActivity, then through the guide pages to the
 * login screen.
 */
package com.dravano.www.communitygeneral;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;

import com.dravano.www.communitygeneral.view.LoginAndRegister.LoginAndRegisterActivity;
import com.dravano.www.communitygeneral.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends ServerTest {

	@Test
	public void theLauncherLeadsThroughTheGuideToTheLoginScreen() throws Exception {
		// The first screen is found by asking the package manager which activity takes the
		// package's MAIN and LAUNCHER intent, so the test follows the manifest.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first match; if no activity matches, the list is empty and this line
		// throws.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Class<? extends Activity> first = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);

		Intent guide = nextScreen(open(first));
		assertEquals(WelcomeActivity.class.getName(), guide.getComponent().getClassName());

		Activity welcome = open(WelcomeActivity.class, guide);
		ViewPager pages = (ViewPager) welcome.findViewById(R.id.viewPager_welcome);
		// The last page has index count minus one; the pager is moved there before the start
		// button is clicked.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		click(welcome, R.id.button_welcome_start);
		assertEquals(LoginAndRegisterActivity.class.getName(), nextScreen(welcome).getComponent().getClassName());
	}
}
