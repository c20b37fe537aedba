/*
 * Walks the forgot-password screen reached from the login screen: a code sent by the server plus a
 * matching new password replace the old one, while bad fields, a wrong code or an unregistered
 * number are refused. Checks made on the phone are read at once from the latest toast; server
 * replies are awaited with waitForToast.
 */
package com.dravano.www.communitygeneral.view.LoginAndRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.ServerTest;
import com.dravano.www.communitygeneral.TestAccounts;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgetPasswordTest extends ServerTest {

	private static final String TEL = "13800138002";

	/** 从登录页的"忘记密码"进找回密码页 */
	private static ForgetPassWordActivity openForget(LoginAndRegisterActivity login) throws Exception {
		// Asserts the login screen asked for the forgot screen before building it from that same
		// intent.
		click(login, R.id.text_forget_password);
		Intent intent = nextScreen(login);
		assertEquals(ForgetPassWordActivity.class.getName(), intent.getComponent().getClassName());
		return open(ForgetPassWordActivity.class, intent);
	}

	/**
	 * Types code, new password and its repeat, then submits; the repeat is passed on its own so a
	 * mismatch can be tested.
	 */
	private static void fill(ForgetPassWordActivity forget, String code, String password, String again) {
		type(forget, R.id.edit_yan_zheng_ma, code);
		type(forget, R.id.edit_new_pass_word, password);
		type(forget, R.id.edit_over_new_pass_word, again);
		click(forget, R.id.button_liji_change);
	}

	@Test
	public void theCodeSetsANewPasswordThatLogsInWhileTheOldIsRefused() throws Exception {
		TestAccounts.register(server, TEL, "secret1");
		LoginAndRegisterActivity login = open(LoginAndRegisterActivity.class);
		ForgetPassWordActivity forget = openForget(login);
		type(forget, R.id.edit_phone_number, TEL);
		click(forget, R.id.text_yan_zheng_ma);
		waitForToast("验证码已发送");
		// The code comes from the server's record of the last one it sent to this number.
		fill(forget, server.lastVcode(TEL), "newpass1", "newpass1");
		waitForToast("密码修改成功");
		assertTrue(forget.isFinishing());

		// The same login screen is reused: the old password must now fail and the new one pass,
		// landing on PerfectDataActivity because this account never completed its profile.
		type(login, R.id.edit_phone_number, TEL);
		type(login, R.id.edit_password, "secret1");
		click(login, R.id.button_liji_change);
		waitForToast("密码错误");
		type(login, R.id.edit_password, "newpass1");
		click(login, R.id.button_liji_change);
		assertEquals(PerfectDataActivity.class.getName(), nextScreen(login).getComponent().getClassName());
	}

	@Test
	public void theForgetScreenChecksItsFieldsAndTheServerChecksPhoneAndCode() throws Exception {
		TestAccounts.register(server, TEL, "secret1");
		LoginAndRegisterActivity login = open(LoginAndRegisterActivity.class);
		ForgetPassWordActivity forget = openForget(login);
		click(forget, R.id.text_yan_zheng_ma);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		// Ten digits, so the submit is refused on the number before any code check.
		type(forget, R.id.edit_phone_number, "1380013800");
		click(forget, R.id.button_liji_change);
		assertEquals("1380013800不是有效的手机号码", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.edit_phone_number, TEL);
		fill(forget, "", "newpass1", "newpass1");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// "short" has five characters, below the six required.
		fill(forget, "123456", "short", "short");
		assertEquals("新密码不能少于6位", ShadowToast.getTextOfLatestToast());
		fill(forget, "123456", "newpass1", "newpass2");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

		// 服务器发了码，填的不是它：拒绝
		click(forget, R.id.text_yan_zheng_ma);
		waitForToast("验证码已发送");
		// Picks a code certain to differ from the one sent: 654321 if the server sent 123456,
		// otherwise 123456.
		fill(forget, server.lastVcode(TEL).equals("123456") ? "654321" : "123456", "newpass1", "newpass1");
		waitForToast("验证码错误");

		// 没注册的手机号拿不到码
		ForgetPassWordActivity other = openForget(login);
		type(other, R.id.edit_phone_number, "13800138009");
		click(other, R.id.text_yan_zheng_ma);
		waitForToast("该手机号未注册");
	}
}
