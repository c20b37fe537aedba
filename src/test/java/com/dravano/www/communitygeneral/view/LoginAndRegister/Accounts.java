package com.dravano.www.communitygeneral.view.LoginAndRegister;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import server.CommunityServer;

/** 测试里直接向服务器注册、完善资料的账号，走注册页和完善资料页发的同样的请求 */
class Accounts {

	/** 注册：Login/getVcode，取服务器发的验证码，Login/reg */
	static void register(CommunityServer server, String tel, String password) throws Exception {
		post(server, "Login", "getVcode", null, "tel", tel, "type", "1");
		post(server, "Login", "reg", null, "username", tel, "password", password, "vcode", server.lastVcode(tel), "recPhone", "");
	}

	/** 登录后用 UserSetting/perfect 填上姓名和学校 */
	static void perfect(CommunityServer server, String tel, String password, String name, String schoolId) throws Exception {
		HttpURLConnection login = connect(server, "Login", "login", null, "username", tel, "password", password);
		String cookie = login.getHeaderField("Set-Cookie");
		read(login);
		post(server, "UserSetting", "perfect", cookie, "name", name, "school_id", schoolId, "type", "0");
	}

	private static void post(CommunityServer server, String ctl, String act, String cookie, String... fields) throws Exception {
		JSONObject answer = new JSONObject(read(connect(server, ctl, act, cookie, fields)));
		assertEquals(ctl + "/" + act + " " + answer, "0", answer.getString("code"));
	}

	private static HttpURLConnection connect(CommunityServer server, String ctl, String act, String cookie, String... fields) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
				+ "/api/gateway.php?ctl=" + ctl + "&act=" + act).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		return connection;
	}

	private static String read(HttpURLConnection connection) throws Exception {
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
