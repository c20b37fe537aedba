// Stand-in for the app's server (api/gateway.php), which can't be had: a small working replacement on the JDK's HttpServer, state in memory.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网关 /api/gateway.php?ctl=模块&act=动作：表单（或 multipart 上传）进，JSON {"code":"0","data":...} 出；
 * 拒绝时 code "1"，data.msg 是给用户看的话；要登录的动作在会话不认识时答 code "90"。
 * 登录用 Set-Cookie 给出会话 PHPSESSID，app 原样放回 Cookie。上传的文件留在内存，GET /attr/名字 取回。
 * 短信验证码打印到 System.out："SMS to 手机号: 验证码"。
 * 固定的设置在 stubs/server/data.json（相对工程目录）：version 是 app 最新版本号（Common/getVersion），
 * dbVersion 是学校库版本，dbFile 是学校库在 /attr/ 下的文件名（Common/getDbVersion）。
 * 账号这一块在这里；其它各块的动作在同目录各自的类里（Area 的子类），这里按顺序问它们，都不认的答"暂不支持"。
 */
public class CommunityServer {

	private static final String DATA = "stubs/server/data.json";
	private static final String SESSION = "PHPSESSID";
	// 自定义学校的 id 从这里往上编，不和学校库里的撞
	private static final int CUSTOM_SCHOOL_ID = 100000;
	// 不登录也能用的动作；其余的在会话不认识时答 90
	private static final Set<String> PUBLIC = new HashSet<String>(Arrays.asList(
			"Login/getVcode", "Login/reg", "Login/Login", "Login/login", "Login/chkLogin", "Login/forgetPwd",
			"Common/getVersion", "Common/getDbVersion"));

	final HttpServer http;
	final JSONObject setting;
	private final SecureRandom random = new SecureRandom();
	// 用户，按手机号
	final Map<String, Account> users = new HashMap<String, Account>();
	// 社团，按 id
	final Map<Integer, Club> clubs = new LinkedHashMap<Integer, Club>();
	// 会话 -> 手机号
	private final Map<String, String> sessions = new HashMap<String, String>();
	// 手机号/类型 -> 验证码；类型 1 注册，2 找回密码
	private final Map<String, String> vcodes = new HashMap<String, String>();
	private final Map<String, String> lastVcodes = new HashMap<String, String>();
	// 上传的文件，名字 -> 内容
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	// 自定义学校，名字 -> id
	private final Map<String, Integer> customSchools = new HashMap<String, Integer>();
	private int lastUserId = 0;
	// 收到过的动作，如 "Common/heartbeat"
	private final Set<String> heard = new HashSet<String>();
	// 其它各块的动作
	private final List<Area> areas;

	/** 一个账号：注册时的手机号和密码，完善资料填的，上传的头像 */
	static class Account {
		int id;
		String tel;
		String password;
		String name = "";
		int schoolId = 0;
		String schoolTime = "0";
		String qq = "";
		String mail = "";
		String signature = "";
		String icon = "";
		int integral = 0;
		int status = 1;
		String version = "1.0";
		String deviceToken = "";
		// 心跳带来的客户端版本
		String clientVersion = "";
		// 好友的用户 id
		final Set<Integer> friends = new LinkedHashSet<Integer>();
		// 积分的每一次变动，新的在后：{"integral": 变动, "why": 原因, "time": 秒}
		final List<JSONObject> integralLog = new ArrayList<JSONObject>();
		// 一天只给一次积分的动作 -> 最后一次给的日子（earn）
		final Map<String, String> earnedOn = new HashMap<String, String>();
		// 做成了的动作（答 code "0" 的）各几次，如 "Bbs/addPost" -> 2，成长值按它算
		final Map<String, Integer> done = new HashMap<String, Integer>();
		// 学生证照片在 /attr/ 下的名字和认证状态（MeActions.CARD_*）
		String studentCard = "";
		int studentCardStatus = 0;
	}

	/** 一次请求：参数（查询串和表单合起来）、上传的文件（原文件名 -> 内容）、会话 */
	static class Call {
		HttpExchange exchange;
		Map<String, String> params = new HashMap<String, String>();
		Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
		String session;
		Account user;

		String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value.trim();
		}
	}

	private CommunityServer(int port) throws IOException, JSONException {
		setting = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), "UTF-8"));
		// 学校库文件（sqlite，和 app 自带的 res/raw/school.sql 同样的表），Common/getDbVersion 给出它的地址
		files.put(setting.getString("dbFile"), Files.readAllBytes(Paths.get("stubs/server", setting.getString("dbFile"))));
		// data.json 各块说到的图片（活动类型、在线活动、社团广告和展示文章、PK、项目和感想）在 stubs/server/pictures/ 下
		for (File picture : new File("stubs/server/pictures").listFiles()) {
			files.put(picture.getName(), Files.readAllBytes(picture.toPath()));
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/api/gateway.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					gateway(exchange);
				} catch (JSONException e) {
					throw new IOException(e);
				} finally {
					exchange.close();
				}
			}
		});
		http.createContext("/attr/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					attr(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		areas = Arrays.asList(new ClubActions(this), new ClubPageActions(this), new ActivityActions(this),
				new ProjectActions(this), new ForumActions(this), new MeActions(this), new PointsActions(this),
				new FriendActions(this), new NewsActions(this));
	}

	/** 在 127.0.0.1 的 port 端口起服务，0 取一个空闲端口 */
	public static CommunityServer start(int port) throws IOException, JSONException {
		CommunityServer server = new CommunityServer(port);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** 换掉 data.json 的一项设置（如发布了新版本 version、新学校库 dbVersion），只在内存里 */
	public synchronized void set(String name, String value) throws JSONException {
		setting.put(name, value);
	}

	/** 最后一次发到这个手机号的验证码，没有发过为 null */
	public synchronized String lastVcode(String tel) {
		return lastVcodes.get(tel);
	}

	/** 收到过这个动作（如 "Common/heartbeat"）的请求 */
	public synchronized boolean heard(String action) {
		return heard.contains(action);
	}

	/** 这个手机号的用户有还认得的会话 */
	public synchronized boolean loggedIn(String tel) {
		return sessions.containsValue(tel);
	}

	/** 服务器为这个手机号的用户存的资料，和 User/center 答的一样；没有这个用户为 null */
	public synchronized JSONObject userData(String tel) throws JSONException {
		Account user = users.get(tel);
		return user == null ? null : center(user);
	}

	/******************************** 请求和回答 ********************************/

	private synchronized void gateway(HttpExchange exchange) throws IOException, JSONException {
		Call call = new Call();
		call.exchange = exchange;
		readForm(exchange.getRequestURI().getRawQuery(), call.params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(exchange.getRequestBody());
		if (type != null && type.startsWith("multipart/form-data")) {
			readMultipart(body, type, call);
		} else {
			readForm(new String(body, "UTF-8"), call.params);
		}
		call.session = cookie(exchange.getRequestHeaders().getFirst("Cookie"));
		String tel = call.session == null ? null : sessions.get(call.session);
		call.user = tel == null ? null : users.get(tel);

		String action = call.get("ctl") + "/" + call.get("act");
		heard.add(action);
		JSONObject answer;
		if (!PUBLIC.contains(action) && call.user == null) {
			answer = answer("90", message("请先登录"));
		} else {
			answer = act(action, call);
			if (call.user != null && answer.getString("code").equals("0")) {
				earn(action, call.user, answer.optJSONObject("data"));
				Integer times = call.user.done.get(action);
				call.user.done.put(action, times == null ? 1 : times + 1);
			}
		}
		byte[] bytes = answer.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private synchronized void attr(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/attr/".length());
		byte[] bytes = files.get(name);
		if (bytes == null) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		String type = URLConnection.guessContentTypeFromName(name);
		exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static JSONObject answer(String code, Object data) throws JSONException {
		JSONObject answer = new JSONObject();
		answer.put("code", code);
		answer.put("data", data);
		return answer;
	}

	static JSONObject ok(JSONObject data) throws JSONException {
		return answer("0", data);
	}

	static JSONObject refuse(String msg) throws JSONException {
		return answer("1", message(msg));
	}

	private static JSONObject message(String msg) throws JSONException {
		return new JSONObject().put("msg", msg);
	}

	/******************************** 各个动作 ********************************/

	private JSONObject act(String action, Call call) throws JSONException {
		Account user = call.user;
		switch (action) {
			case "Login/getVcode": {
				String tel = call.get("tel");
				String type = call.get("type");
				if (tel.isEmpty()) {
					return refuse("请输入手机号");
				}
				if (type.equals("1") && users.containsKey(tel)) {
					return refuse("该手机号已注册");
				}
				if (type.equals("2") && !users.containsKey(tel)) {
					return refuse("该手机号未注册");
				}
				String code = String.valueOf(100000 + random.nextInt(900000));
				vcodes.put(tel + "/" + type, code);
				lastVcodes.put(tel, code);
				// 真服务器在这里发短信
				System.out.println("SMS to " + tel + ": " + code);
				return ok(new JSONObject());
			}
			case "Login/reg": {
				String tel = call.get("username");
				String password = call.get("password");
				String recPhone = call.get("recPhone");
				if (users.containsKey(tel)) {
					return refuse("该手机号已注册");
				}
				if (tel.isEmpty() || !call.get("vcode").equals(vcodes.get(tel + "/1"))) {
					return refuse("验证码错误");
				}
				if (password.length() < 6) {
					return refuse("密码至少6位");
				}
				if (!recPhone.isEmpty() && !users.containsKey(recPhone)) {
					return refuse("推荐人手机号未注册");
				}
				vcodes.remove(tel + "/1");
				Account account = new Account();
				account.id = ++lastUserId;
				account.tel = tel;
				account.password = password;
				users.put(tel, account);
				integral(account, setting.getJSONObject("points").getInt("start"), "新用户注册");
				return ok(new JSONObject().put("id", account.id));
			}
			case "Login/Login":
			case "Login/login": {
				Account account = users.get(call.get("username"));
				if (account == null) {
					return refuse("该用户不存在");
				}
				if (!account.password.equals(call.get("password"))) {
					return refuse("密码错误");
				}
				String session = newSession();
				sessions.put(session, account.tel);
				call.exchange.getResponseHeaders().set("Set-Cookie", SESSION + "=" + session + "; path=/");
				JSONObject uinfo = new JSONObject();
				uinfo.put("id", account.id);
				uinfo.put("username", account.name);
				uinfo.put("school_id", account.schoolId);
				uinfo.put("status", account.status);
				uinfo.put("version", account.version);
				return ok(new JSONObject().put("cookie", SESSION + "=" + session).put("uinfo", uinfo));
			}
			case "Login/chkLogin":
				return ok(new JSONObject().put("login", user == null ? 0 : 1));
			case "Login/deviceToken":
				user.deviceToken = call.get("token");
				return ok(new JSONObject().put("result", 1));
			case "Login/forgetPwd": {
				String tel = call.get("tel");
				Account account = users.get(tel);
				if (account == null) {
					return refuse("该手机号未注册");
				}
				if (!call.get("vcode").equals(vcodes.get(tel + "/2"))) {
					return refuse("验证码错误");
				}
				if (call.get("pwd").length() < 6) {
					return refuse("密码至少6位");
				}
				vcodes.remove(tel + "/2");
				account.password = call.get("pwd");
				endSessions(tel);
				return ok(new JSONObject());
			}
			case "UserSetting/perfect": {
				String schoolId = call.get("school_id");
				if (call.get("name").isEmpty()) {
					return refuse("请填写姓名");
				}
				if (schoolId.isEmpty() || schoolId.equals("0")) {
					return refuse("请选择学校");
				}
				if (call.get("type").equals("1")) {
					// 自定义的学校：school_id 传来的是学校名
					user.schoolId = customSchool(schoolId);
				} else {
					try {
						user.schoolId = Integer.parseInt(schoolId);
					} catch (NumberFormatException e) {
						return refuse("请选择学校");
					}
				}
				user.name = call.get("name");
				user.schoolTime = call.get("school_time");
				user.qq = call.get("qq");
				user.mail = call.get("mail");
				user.signature = call.get("signature");
				if (!call.uploads.isEmpty()) {
					user.icon = keep(call.uploads);
				}
				return ok(new JSONObject());
			}
			case "UserSetting/updPwd":
				if (!user.password.equals(call.get("pwd"))) {
					return refuse("原密码错误");
				}
				if (call.get("xpwd").length() < 6) {
					return refuse("新密码至少6位");
				}
				user.password = call.get("xpwd");
				// 改了密码，旧的登录都作废，app 用新密码重新登录
				endSessions(user.tel);
				return ok(new JSONObject());
			case "UserSetting/loginOut":
				sessions.remove(call.session);
				return ok(new JSONObject());
			case "Common/heartbeat":
				user.clientVersion = call.get("version");
				// 没有要提醒的事；带上全局广告（data.json 的 news.globalAdv）
				return ok(new JSONObject().put("result", new JSONArray())
						.put("global_adv", setting.getJSONObject("news").getJSONObject("globalAdv")));
			case "Common/getPush":
				user.deviceToken = call.get("deviceToken");
				return ok(new JSONObject().put("result", 1));
			case "Common/getVersion":
				return ok(new JSONObject().put("result", setting.getString("version")));
			case "Common/getDbVersion": {
				String host = call.exchange.getRequestHeaders().getFirst("Host");
				return ok(new JSONObject().put("version", setting.getString("dbVersion"))
						.put("url", "http://" + host + "/attr/" + setting.getString("dbFile")));
			}
			case "User/upIcon":
				if (call.uploads.isEmpty()) {
					return refuse("请选择图片");
				}
				user.icon = keep(call.uploads);
				return ok(new JSONObject().put("icon", user.icon));
			case "User/center":
				return ok(new JSONObject().put("result", center(user)));
			default:
				for (Area area : areas) {
					JSONObject answer = area.act(action, call);
					if (answer != null) {
						return answer;
					}
				}
				return refuse("暂不支持");
		}
	}

	/** 改用户的积分（change 为负是花掉），记一行积分记录 */
	void integral(Account user, int change, String why) throws JSONException {
		user.integral += change;
		user.integralLog.add(new JSONObject().put("integral", change).put("why", why)
				.put("time", System.currentTimeMillis() / 1000));
	}

	/**
	 * 做成了的动作按积分规则（data.json 的 points.earn，和赚取积分页 earn_points_rules 说的一样）给积分：daily 的一天一次，
	 * max 的一共几次；记进积分记录，回答的 data 带上 openWindow，app 弹窗告诉用户。
	 * 每日登录是主界面打开时问的 Common/getVersion：登录页一答就关了，一直登录着的用户也不再走 Login/Login
	 */
	private void earn(String action, Account user, JSONObject data) throws JSONException {
		JSONArray rules = setting.getJSONObject("points").getJSONArray("earn");
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		Integer times = user.done.get(action);
		for (int i = 0; i < rules.length(); i++) {
			JSONObject rule = rules.getJSONObject(i);
			if (rule.getString("action").equals(action) && !(rule.optBoolean("daily") && today.equals(user.earnedOn.get(action)))
					&& !(times != null && times >= rule.optInt("max", Integer.MAX_VALUE))) {
				user.earnedOn.put(action, today);
				integral(user, rule.getInt("integral"), rule.getString("name"));
				data.put("openWindow", new JSONObject().put("title", rule.getString("name")).put("integral", "+" + rule.getInt("integral") + "积分")
						.put("text", "共有" + user.integral + "积分，可在积分商城兑换礼品").put("allIntegral", String.valueOf(user.integral)));
			}
		}
	}

	/** 这一块的动作（各块之间要读彼此记着的东西时用） */
	<T extends Area> T area(Class<T> type) {
		for (Area area : areas) {
			if (type.isInstance(area)) {
				return type.cast(area);
			}
		}
		return null;
	}

	/** 用户自己填的学校的 id，同名的学校同一个 id */
	int customSchool(String name) {
		Integer id = customSchools.get(name);
		if (id == null) {
			id = CUSTOM_SCHOOL_ID + customSchools.size() + 1;
			customSchools.put(name, id);
		}
		return id;
	}

	/**
	 * 这个网页请求是哪个用户的：app 的网页都经 MyCustomUrl.addMd5 打开，地址上带着 time_、uid_ 和 md5_，md5_ 对得上时
	 * 认 uid_ 的用户，并给网页开一个会话（网页上的表单带着它提交）；没有时看 cookie 里的会话，都不认得为 null
	 */
	synchronized Account user(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		readForm(exchange.getRequestURI().getRawQuery(), query);
		Account user = user(Area.number(String.valueOf(query.get("uid_"))));
		if (user != null && md5(md5(query.get("time_") + user.id + "YOUR_SALT_1") + "YOUR_SALT_2").equals(query.get("md5_"))) {
			String session = newSession();
			sessions.put(session, user.tel);
			exchange.getResponseHeaders().set("Set-Cookie", SESSION + "=" + session + "; path=/");
			return user;
		}
		String session = cookie(exchange.getRequestHeaders().getFirst("Cookie"));
		String tel = session == null ? null : sessions.get(session);
		return tel == null ? null : users.get(tel);
	}

	/** id 是这个数的用户，没有为 null */
	Account user(int id) {
		for (Account account : users.values()) {
			if (account.id == id) {
				return account;
			}
		}
		return null;
	}

	/** id 是这个数（表单里的字符串）的社团，没有或不是数为 null */
	Club club(String id) {
		try {
			return clubs.get(Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 我的页面要的用户资料 */
	JSONObject center(Account user) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("id", user.id);
		result.put("name", user.name);
		result.put("school_id", user.schoolId);
		result.put("school_time", user.schoolTime);
		result.put("integral", user.integral);
		result.put("icon", user.icon);
		result.put("qq", user.qq);
		result.put("mail", user.mail);
		result.put("signature", user.signature);
		result.put("student", new JSONObject().put("student_card", user.studentCardStatus).put("student_card_img", user.studentCard));
		// 成长值等级的图和得到的勋章（MeActions）
		result.put("growth", MeActions.level(setting, user));
		result.put("medal_list", MeActions.medals(setting, user));
		return result;
	}

	private String newSession() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder session = new StringBuilder();
		for (byte b : bytes) {
			session.append(String.format("%02x", b));
		}
		return session.toString();
	}

	/** 32 位小写十六进制的 MD5，和 app 的 utils/md5/Md5 一样 */
	private static String md5(String text) throws IOException {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	private void endSessions(String tel) {
		Iterator<Map.Entry<String, String>> iterator = sessions.entrySet().iterator();
		while (iterator.hasNext()) {
			if (iterator.next().getValue().equals(tel)) {
				iterator.remove();
			}
		}
	}

	/** 留下上传的第一个文件，起个新名字（保留扩展名），返回这个名字 */
	String keep(Map<String, byte[]> uploads) {
		Map.Entry<String, byte[]> upload = uploads.entrySet().iterator().next();
		String original = upload.getKey();
		int dot = original.lastIndexOf('.');
		String name = newSession() + (dot < 0 ? "" : original.substring(dot));
		files.put(name, upload.getValue());
		return name;
	}

	/******************************** 读请求 ********************************/

	/** Cookie 头里的会话 id；app 放回的是整条 Set-Cookie，如 "PHPSESSID=...; path=/" */
	private static String cookie(String header) {
		if (header == null) {
			return null;
		}
		for (String part : header.split(";")) {
			part = part.trim();
			if (part.startsWith(SESSION + "=")) {
				return part.substring(SESSION.length() + 1);
			}
		}
		return null;
	}

	private static void readForm(String form, Map<String, String> params) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	/** multipart/form-data：有文件名的部分是文件，其余是表单字段 */
	private static void readMultipart(byte[] body, String type, Call call) throws IOException {
		String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
		byte[] delimiter = ("--" + boundary).getBytes("UTF-8");
		byte[] blankLine = "\r\n\r\n".getBytes("UTF-8");
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2;
			int end = indexOf(body, delimiter, headersStart);
			int headersEnd = indexOf(body, blankLine, headersStart);
			if (end < 0 || headersEnd < 0 || headersEnd > end) {
				break;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, "UTF-8");
			// 内容到下一个分隔线前的换行为止
			byte[] content = Arrays.copyOfRange(body, headersEnd + blankLine.length, end - 2);
			Matcher name = NAME.matcher(headers);
			Matcher filename = FILENAME.matcher(headers);
			if (filename.find()) {
				// 空的文件部分不算上传
				if (content.length > 0) {
					call.uploads.put(filename.group(1), content);
				}
			} else if (name.find()) {
				call.params.put(name.group(1), new String(content, "UTF-8"));
			}
			start = end;
		}
	}

	private static int indexOf(byte[] bytes, byte[] part, int from) {
		outer:
		for (int i = from; i <= bytes.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (bytes[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
