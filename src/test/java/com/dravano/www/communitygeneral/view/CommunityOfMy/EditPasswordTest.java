/*
 * Tests the change-password screen, both its checks on the device and its exchange with the
 * server. The first test changes the password and then forces another request, so the app has to
 * log in again with the new password; after that the old password is refused at the login screen.
 * changePassword fills the three fields and presses the button, and each test calls it with just
 * one field wrong.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.ServerTest;
import com.dravano.www.communitygeneral.view.LoginAndRegister.LoginAndRegisterActivity;

import org.junit.Test;

/** 修改密码 */
public class EditPasswordTest extends ServerTest {

	@Test
	public void theAppLogsInAgainWithTheNewPasswordAndTheOldOneIsRefused() throws Exception {
		// A session must exist before the settings screen opens, so the account is logged in first
		// with the original password.
		MySetTest.logIn(server, MySetTest.TEL, "secret1");
		MySetActivity set = open(MySetActivity.class);
		click(set, R.id.linear_update_password);
		Activity edit = open(EditPasswordActivity.class, nextScreen(set));
		changePassword(edit, "secret1", "secret2", "secret2");
		waitForToast("密码修改成功");
		assertTrue(edit.isFinishing());

		// 服务器作废了旧会话：下一个请求（退出登录）让 app 用新密码重新登录再做，然后到登录页
		click(set, R.id.linear_exit);
		// Exit asks for confirmation first; the login screen opens only after this button is
		// clicked.
		clickInDialog("确认退出");
		Activity login = open(LoginAndRegisterActivity.class, nextScreen(set));
		type(login, R.id.edit_phone_number, MySetTest.TEL);
		type(login, R.id.edit_password, "secret1");
		click(login, R.id.button_liji_change);
		// After the change the server refuses the original password.
		waitForToast("密码错误");
	}

	@Test
	public void theScreenChecksThePasswordsBeforeSending() throws Exception {
		// No login is needed here, because each of these checks stops the request before anything
		// is sent.
		Activity edit = open(EditPasswordActivity.class);
		// The checks run in order: old password length, new password length, confirmation length
		// and then whether the two new passwords match. Each call breaks only one rule, so each
		// expects exactly one toast.
		changePassword(edit, "", "secret2", "secret2");
		waitForToast("原密码不能少于6位");
		// "abc" has 3 characters, below the minimum of 6.
		changePassword(edit, "secret1", "abc", "abc");
		waitForToast("新密码不能少于6位");
		changePassword(edit, "secret1", "secret2", "");
		waitForToast("确认密码不能少于6位");
		changePassword(edit, "secret1", "secret2", "secret3");
		waitForToast("两次输入的密码不一致");
		assertFalse(edit.isFinishing());
	}

	@Test
	public void aWrongOldPasswordIsRefusedWithTheServersMessage() throws Exception {
		MySetTest.logIn(server, MySetTest.TEL, "secret1");
		Activity edit = open(EditPasswordActivity.class);
		// "wrong12" has 7 characters, so it passes the local length check and reaches the server,
		// which refuses it with its own message.
		changePassword(edit, "wrong12", "secret2", "secret2");
		waitForToast("原密码错误");
		assertFalse(edit.isFinishing());
	}

	static void changePassword(Activity edit, String old, String password, String again) {
		type(edit, R.id.edit_old_pass, old);
		type(edit, R.id.edit_new_pass, password);
		type(edit, R.id.edit_again_pass, again);
		click(edit, R.id.button_liji_change);
	}
}
