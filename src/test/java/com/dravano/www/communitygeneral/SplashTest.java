/*
 * Checks where the splash screen sends the user, judged by the Intent it starts: a saved login for
 * an account with a school goes to MainActivity, no saved login goes to the login screen, and a
 * saved login without a completed profile goes to PerfectDataActivity.
 */
package com.dravano.www.communitygeneral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.application.SysApplication;
import com.dravano.www.communitygeneral.view.LoginAndRegister.LoginAndRegisterActivity;
import com.dravano.www.communitygeneral.view.LoginAndRegister.PerfectDataActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashTest extends ServerTest {

	@Before
	public void freshStart() {
		// 上一个测试留下的界面都已关掉，闪屏才会往下走
		SysApplication.getInstance().exitAll();
		// 引导页已看过
		SharedPreferenceUtils.saveSplash(RuntimeEnvironment.getApplication(), false);
	}

	@Test
	public void aSavedLoginGoesFromTheSplashToTheMainScreen() throws Exception {
		// The account needs a completed profile; the saved login then lets the splash log in
		// through both calls asserted below.
		TestAccounts.registerWithSchool(server, "13800000001", "secret1", "张三", "1");
		SharedPreferenceUtils.saveUseMsg(RuntimeEnvironment.getApplication(), "13800000001", "secret1", "1.0");

		assertEquals(MainActivity.class.getName(), nextScreen(open(SplashActivity.class)).getComponent().getClassName());
		assertTrue(server.heard("Login/chkLogin"));
		assertTrue(server.heard("Login/Login"));
	}

	@Test
	public void aLoginWithoutPasswordOrSchoolGoesToTheLoginOrProfileScreen() throws Exception {
		Activity splash = open(SplashActivity.class);
		assertEquals(LoginAndRegisterActivity.class.getName(), nextScreen(splash).getComponent().getClassName());

		// This account is registered but has no profile, so its saved login leads to the profile
		// screen.
		TestAccounts.register(server, "13800000002", "secret2");
		SharedPreferenceUtils.saveUseMsg(RuntimeEnvironment.getApplication(), "13800000002", "secret2", "1.0");
		assertEquals(PerfectDataActivity.class.getName(), nextScreen(open(SplashActivity.class)).getComponent().getClassName());
	}
}
