/*
 * Checks the login screen against the server: where a correct login leads, how wrong credentials
 * are refused, and which inputs the screen rejects before sending anything. A registered account
 * with no profile goes to PerfectDataActivity, and the same login goes to MainActivity once the
 * server holds a name and school.
 */
package com.dravano.www.communitygeneral.view.LoginAndRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.ServerTest;
import com.dravano.www.communitygeneral.TestAccounts;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTest {

	private static final String TEL = "13800138001";

	/**
	 * Fills both fields, submits and returns the intent of the next screen the login screen
	 * started.
	 */
	private static Intent logIn(LoginAndRegisterActivity login, String tel, String password) throws Exception {
		type(login, R.id.edit_phone_number, tel);
		type(login, R.id.edit_password, password);
		click(login, R.id.button_liji_change);
		return nextScreen(login);
	}

	@Test
	public void aRegisteredUserLogsInToPerfectDataThenOnceTheSchoolIsSetToMain() throws Exception {
		TestAccounts.register(server, TEL, "secret1");
		LoginAndRegisterActivity login = open(LoginAndRegisterActivity.class);

		Intent next = logIn(login, TEL, "secret1");
		assertEquals(PerfectDataActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(TEL, next.getStringExtra("phone"));

		// Completes the profile on the server with a name and school "1", so the second login
		// finds it complete.
		TestAccounts.perfect(server, TEL, "secret1", "张三", "1");
		next = logIn(login, TEL, "secret1");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aWrongPasswordOrAnUnknownUserIsRefusedWithTheServersMessage() throws Exception {
		TestAccounts.register(server, TEL, "secret1");
		LoginAndRegisterActivity login = open(LoginAndRegisterActivity.class);
		type(login, R.id.edit_phone_number, TEL);
		type(login, R.id.edit_password, "secret2");
		click(login, R.id.button_liji_change);
		waitForToast("密码错误");

		// With the wrong password still in its field, an unknown number gets its own message from
		// the server.
		type(login, R.id.edit_phone_number, "13800138009");
		click(login, R.id.button_liji_change);
		waitForToast("该用户不存在");
		// Neither refusal may start a screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void theLoginScreenChecksPhoneAndPassword() throws Exception {
		LoginAndRegisterActivity login = open(LoginAndRegisterActivity.class);
		click(login, R.id.button_liji_change);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		// Twelve digits, one too many; the password is valid, so only the number is at fault.
		type(login, R.id.edit_phone_number, "138001380011");
		type(login, R.id.edit_password, "secret1");
		click(login, R.id.button_liji_change);
		assertEquals("138001380011不是有效的手机号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edit_phone_number, TEL);
		// Five characters, one under the minimum of six.
		type(login, R.id.edit_password, "12345");
		click(login, R.id.button_liji_change);
		assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
	}
}
