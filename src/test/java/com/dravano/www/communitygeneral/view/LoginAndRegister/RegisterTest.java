/*
 * Covers registration from the login screen: a code sent by the server plus a password create the
 * account and lead to the profile screen with phone and password passed on. Also checks that the
 * licence page loads from the app's assets, and that bad fields or a wrong code create no user.
 */
package com.dravano.www.communitygeneral.view.LoginAndRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.ServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;

public class RegisterTest extends ServerTest {

	private static final String TEL = "13800138000";

	/** 从登录页的"注册"进注册页 */
	private RegisterActivity openRegister() throws Exception {
		// Asserts the target screen before opening it from the same intent.
		LoginAndRegisterActivity login = open(LoginAndRegisterActivity.class);
		click(login, R.id.text_register);
		Intent intent = nextScreen(login);
		assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
		return open(RegisterActivity.class, intent);
	}

	@Test
	public void aNewUserRegistersWithTheCodeTheServerSentAndGoesOnToPerfectData() throws Exception {
		RegisterActivity register = openRegister();
		type(register, R.id.edit_phone_number, TEL);
		click(register, R.id.text_yan_zheng_ma);
		waitForToast("验证码已发送");
		// Uses the code the server recorded for this number, so the registration matches what was
		// sent.
		type(register, R.id.edit_yan_zheng_ma, server.lastVcode(TEL));
		type(register, R.id.edit_set_pass_word, "secret1");
		click(register, R.id.button_liji_change);

		Intent next = nextScreen(register);
		assertEquals(PerfectDataActivity.class.getName(), next.getComponent().getClassName());
		// Phone and password travel to PerfectDataActivity as extras, the same two extras
		// PerfectDataTest's helper supplies.
		assertEquals(TEL, next.getStringExtra("phone"));
		assertEquals("secret1", next.getStringExtra("password"));
		assertNotNull(server.userData(TEL));
	}

	@Test
	public void theLoginScreenOpensTheUserLicence() throws Exception {
		LoginAndRegisterActivity login = open(LoginAndRegisterActivity.class);
		click(login, R.id.text_protocol);
		Intent intent = nextScreen(login);
		assertEquals(UserLicenseActivity.class.getName(), intent.getComponent().getClassName());

		UserLicenseActivity licence = open(UserLicenseActivity.class, intent);
		assertEquals("用户协议", ((TextView) licence.findViewById(R.id.text_title)).getText().toString());
		// The WebView's last loaded url must be the bundled asset page.
		String url = shadowOf((WebView) licence.findViewById(R.id.webView_content_show)).getLastLoadedUrl();
		assertEquals("file:///android_asset/userLicense.html", url);
		// 它载入的页面在 app 里
		String page = new Scanner(licence.getAssets().open("userLicense.html"), "UTF-8").useDelimiter("\\A").next();
		assertTrue(page, page.contains("用户协议"));
	}

	@Test
	public void theRegisterScreenChecksItsFieldsAndTheServerChecksTheCode() throws Exception {
		RegisterActivity register = openRegister();
		click(register, R.id.button_liji_change);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.edit_phone_number, "1380013800");
		click(register, R.id.text_yan_zheng_ma);
		assertEquals("1380013800不是有效的手机号码", ShadowToast.getTextOfLatestToast());
		// No code is recorded for the invalid number, so the request never reached the server.
		assertNull(server.lastVcode("1380013800"));

		type(register, R.id.edit_phone_number, TEL);
		click(register, R.id.button_liji_change);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.edit_yan_zheng_ma, "123456");
		type(register, R.id.edit_set_pass_word, "12345");
		click(register, R.id.button_liji_change);
		assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());

		// 服务器发了码，填的不是它：拒绝，不建用户
		click(register, R.id.text_yan_zheng_ma);
		waitForToast("验证码已发送");
		// Chooses a code that cannot match the sent one: 654321 if the server sent 123456,
		// otherwise 123456.
		type(register, R.id.edit_yan_zheng_ma, server.lastVcode(TEL).equals("123456") ? "654321" : "123456");
		type(register, R.id.edit_set_pass_word, "secret1");
		click(register, R.id.button_liji_change);
		waitForToast("验证码错误");
		// A refused registration leaves no user on the server.
		assertNull(server.userData(TEL));
	}
}
