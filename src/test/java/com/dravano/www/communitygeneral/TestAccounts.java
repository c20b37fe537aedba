package com.dravano.www.communitygeneral;

import com.dravano.www.communitygeneral.utils.CommunityPostMap;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import server.CommunityServer;

/**
 * Accounts made on the server stand-in through the calls that the register, login and profile screens make.
 */
public final class TestAccounts {

	/**
	 * This class only has static methods and is never instantiated.
	 */
	private TestAccounts() {
	}

	/** Login/getVcode, then Login/reg with the code that the server sent. */
	public static void register(CommunityServer server, String tel, String password) throws Exception {
		// getVcode must come first so that server.lastVcode has a code for reg.
		post(server, "Login", "getVcode", CommunityPostMap.getVcode(tel, "1"), null);
		post(server, "Login", "reg", CommunityPostMap.register(tel, password, server.lastVcode(tel), "", "", "", ""), null);
	}

	/** A registered user who has completed the profile with a school of the school list. */
	public static void registerWithSchool(CommunityServer server, String tel, String password, String name, String schoolId) throws Exception {
		register(server, tel, password);
		perfect(server, tel, password, name, schoolId);
	}

	/** Logs the registered user in and completes the profile with a school of the school list. */
	public static void perfect(CommunityServer server, String tel, String password, String name, String schoolId) throws Exception {
		// CommunityPostMap fills one shared map: log in before the next form is made
		String cookie = login(server, tel, password);
		post(server, "UserSetting", "perfect", CommunityPostMap.perfectInfo(name, schoolId, "1441065600", "", "", "", "0"), cookie);
		// This ends the session made here. Later checks of server.loggedIn then see only the app's
		// own login.
		post(server, "UserSetting", "loginOut", new HashMap<String, String>(), cookie);
	}

	/** Logs the user in; the session cookie. */
	public static String login(CommunityServer server, String tel, String password) throws Exception {
		String[] cookie = new String[1];
		post(server, "Login", "Login", CommunityPostMap.login(tel, password), null, cookie);
		// This is null if the server sent no Set-Cookie.
		return cookie[0];
	}

	/** The user builds a club of that name and type without a photo, as the build-a-club screens send it; its id. */
	public static int createClub(CommunityServer server, String tel, String password, String name, String type) throws Exception {
		String cookie = login(server, tel, password);
		return post(server, "AssnCreate", "create", CommunityPostMap.createCommunity(name, type, name + "的简介"), cookie)
				.getJSONObject("data").getInt("id");
	}

	/** The two users become friends: one asks, the other agrees, as the app sends it. */
	public static void befriend(CommunityServer server, String tel, String password, String otherTel, String otherPassword) throws Exception {
		String cookie = login(server, tel, password);
		int otherId = server.userData(otherTel).getInt("id");
		post(server, "Friend", "applySubmit", CommunityPostMap.applySubmit(otherId + "", "你好"), cookie);
		String otherCookie = login(server, otherTel, otherPassword);
		// The request id is taken from data.list.data[0], so the other user's first notice must be
		// this request.
		JSONObject notice = post(server, "Friend", "applyNotice", CommunityPostMap.shopList("1"), otherCookie);
		int apply = notice.getJSONObject("data").getJSONObject("list").getJSONArray("data").getJSONObject(0).getInt("id");
		post(server, "Friend", "agreeApply", CommunityPostMap.agreeApply(apply + ""), otherCookie);
	}

	/** The club's leader approves the oldest join request on the audit list, as the audit screen sends it. */
	public static void approve(CommunityServer server, String leaderTel, String leaderPassword, int clubId) throws Exception {
		String leader = login(server, leaderTel, leaderPassword);
		// This approves the first entry of data.list, whatever else is waiting.
		int check = post(server, "AssnMsg", "chkList", CommunityPostMap.msgList("" + clubId), leader)
				.getJSONObject("data").getJSONArray("list").getJSONObject(0).getInt("id");
		post(server, "AssnMsg", "chkDo", CommunityPostMap.chkDo("" + check, "1"), leader);
	}

	/** Posts the form as the app does and returns the answer; fails unless the server took it. */
	public static JSONObject post(CommunityServer server, String ctl, String act, Map<String, String> form, String cookie)
			throws Exception {
		return post(server, ctl, act, form, cookie, new String[1]);
	}

	private static JSONObject post(CommunityServer server, String ctl, String act, Map<String, String> form, String cookie,
			String[] setCookie) throws Exception {
		URL url = new URL("http://127.0.0.1:" + server.port() + "/api/gateway.php?ctl=" + ctl + "&act=" + act);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Writing a body with doOutput set sends the request as a POST.
		connection.setDoOutput(true);
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> field : form.entrySet()) {
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
		}
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// getInputStream throws for HTTP error statuses, so those fail before the code check.
		String answer = read(connection.getInputStream());
		if (!answer.contains("\"code\":\"0\"")) {
			throw new AssertionError(ctl + "/" + act + " refused: " + answer);
		}
		// The cookie is read only after success. If several Set-Cookie headers come, only the last
		// is kept, and it is sent back whole as the Cookie header.
		setCookie[0] = connection.getHeaderField("Set-Cookie");
		return new JSONObject(answer);
	}

	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		// Decoding once at the end keeps multi-byte characters intact even when they are split
		// across 4096-byte reads.
		return new String(bytes.toByteArray(), "UTF-8");
	}
}
