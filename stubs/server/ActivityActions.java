// Part of the stand-in for the app's server (see CommunityServer): the activity actions.
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 活动：活动类型和各类列表、详情、报名（app 里叫"我要咨询"，ActivityConsult/focus，带一句咨询内容）、
 * 报名名单、发起活动、删除活动和报名得到的票券。
 * 活动类型和在线活动是 data.json 的 activities 里的固定数据：类型的 tag 和活动的 tag 相同，活动就在这个类型下
 * （发起活动的界面总是传 tag "s"）；type_id 为 -1 时答在线活动。活动、报名是用户写的，留在内存里。
 */
class ActivityActions extends Area {

	// 列表每页的条数
	private static final int PAGE = 10;
	private static final Pattern SCHOOL = Pattern.compile("INSERT INTO school VALUES \\((\\d+), '[^']*', (\\d+)\\);");

	private int lastId = 0;
	private int lastSignId = 0;
	// 活动，按 id，先发起的在前
	private final Map<Integer, Activity> activities = new LinkedHashMap<Integer, Activity>();
	// 学校 id -> 所在的市（学校库 school.sql 里学校的区县代码去掉末两位），同城活动按它算
	private final Map<Integer, Integer> schoolCity = new HashMap<Integer, Integer>();

	/** 一个活动：社团的（clubId 为社团 id）或平台的（clubId 为 0，要审核） */
	static class Activity {
		int id;
		int clubId;
		int userId;
		int schoolId;
		String title;
		String con;
		String tag;
		String addr;
		String img;
		String show;
		long start;
		long end;
		long addTime;
		int limit;
		int cost;
		// 1 报名费从积分里扣，2 不扣积分
		int costType;
		// 0 审核中，1 已通过
		int status;
		int browse;
		// 报名的人，按报名的先后：用户 id -> 报名
		final Map<Integer, Sign> signs = new LinkedHashMap<Integer, Sign>();
	}

	/** 一次报名，也是报名的人的一张票券 */
	static class Sign {
		int id;
		int userId;
		String content;
		long time;
		// 验票的时间，没用过为 0
		long useTime;
	}

	ActivityActions(CommunityServer server) {
		super(server);
		try {
			String sql = new String(Files.readAllBytes(Paths.get("src/main/res/raw/school.sql")), "UTF-8");
			Matcher school = SCHOOL.matcher(sql);
			while (school.find()) {
				schoolCity.put(Integer.parseInt(school.group(1)), Integer.parseInt(school.group(2)) / 100);
			}
		} catch (IOException e) {
			// 没有学校库时同城只算同校
			e.printStackTrace();
		}
		// 活动页：我的活动的行打开它（MyWebView）
		servePages("/expert/activity/");
	}

	/** 活动页：按地址里的 id 给出活动的标题、时间、地点、内容和报名的人数 */
	@Override
	void page(HttpExchange exchange) throws IOException {
		String body;
		synchronized (server) {
			Matcher id = Pattern.compile("(?:^|&)id=(\\d+)").matcher(String.valueOf(exchange.getRequestURI().getRawQuery()));
			Activity activity = id.find() ? activity(id.group(1)) : null;
			if (activity == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
			body = "<h1>" + activity.title + "</h1><p>时间：" + format.format(new Date(activity.start * 1000)) + " 至 "
					+ format.format(new Date(activity.end * 1000)) + "</p><p>地点：" + activity.addr + "</p><p>" + activity.con
					+ "</p><p>已报名 " + activity.signs.size() + " 人</p>";
		}
		html(exchange, "活动", body);
	}

	@Override
	JSONObject act(String action, CommunityServer.Call call) throws JSONException {
		CommunityServer.Account user = call.user;
		switch (action) {
			case "ActivityConsult/getType": {
				JSONArray result = new JSONArray();
				JSONArray types = setting().getJSONArray("types");
				for (int i = 0; i < types.length(); i++) {
					JSONObject type = types.getJSONObject(i);
					result.put(new JSONObject().put("id", type.getInt("id")).put("img", type.getString("img"))
							.put("name", type.getString("name")));
				}
				return CommunityServer.ok(new JSONObject().put("result", result));
			}
			case "ActivityConsult/getListByType": {
				String typeId = call.get("type_id");
				if (typeId.equals("-1")) {
					// 在线活动
					List<JSONObject> online = new ArrayList<JSONObject>();
					JSONArray items = setting().getJSONArray("online");
					for (int i = 0; i < items.length(); i++) {
						online.add(items.getJSONObject(i));
					}
					return CommunityServer.ok(new JSONObject().put("list", page(online, call)));
				}
				JSONObject type = type(typeId);
				if (type == null) {
					return CommunityServer.refuse("活动类型不存在");
				}
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (Activity activity : newestFirst()) {
					if (activity.status == 1 && activity.show.equals("1") && activity.tag.equals(type.getString("tag"))) {
						list.add(json(activity, user));
					}
				}
				return CommunityServer.ok(new JSONObject().put("list", page(list, call)));
			}
			case "ActivityConsult/info":
			case "Activity/info": {
				// 点开活动：围观的人数加一
				Activity activity = activity(call.get("id"));
				if (activity == null) {
					return CommunityServer.refuse("活动不存在");
				}
				activity.browse++;
				return CommunityServer.ok(new JSONObject().put("result", json(activity, user)));
			}
			case "ActivityConsult/ActivityInfo": {
				Activity activity = activity(call.get("id"));
				if (activity == null) {
					return CommunityServer.refuse("活动不存在");
				}
				return CommunityServer.ok(new JSONObject().put("result", json(activity, user)));
			}
			case "ActivityConsult/focus":
				return signUp(call);
			case "ActivityConsult/myActivity": {
				// 我报了名的和我发起的活动
				List<JSONObject> list = new ArrayList<JSONObject>();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
				for (Activity activity : newestFirst()) {
					if (activity.userId == user.id || activity.signs.containsKey(user.id)) {
						JSONObject item = new JSONObject();
						item.put("id", activity.id);
						item.put("title", activity.title);
						item.put("img", activity.img);
						item.put("start_time", format.format(new Date(activity.start * 1000)));
						item.put("end_time", format.format(new Date(activity.end * 1000)));
						// 点开是活动页：MyCustomUrl 只在主界面打开 func=3 的活动详情，我的页面的"我的活动"也要打得开
						item.put("url", "http://" + call.exchange.getRequestHeaders().getFirst("Host") + "/expert/activity/index.php?id="
								+ activity.id);
						item.put("link_type", 1);
						item.put("login", 0);
						item.put("remind", 0);
						item.put("population", String.valueOf(activity.limit));
						item.put("attend_num", activity.signs.size());
						list.add(item);
					}
				}
				return CommunityServer.ok(new JSONObject().put("list", page(list, call)));
			}
			case "Activity/create":
				return create(call);
			case "Activity/stList": {
				Club club = server.club(call.get("id"));
				if (club == null) {
					return CommunityServer.refuse("社团不存在");
				}
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (Activity activity : newestFirst()) {
					if (activity.clubId == club.id) {
						list.add(json(activity, user));
					}
				}
				return CommunityServer.ok(new JSONObject().put("adv", new JSONArray()).put("list", page(list, call)));
			}
			case "Activity/getList": {
				// type：3 我的活动（报了名的和发起的），2 本校活动，1 同城活动
				String type = call.get("type");
				if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
					return CommunityServer.refuse("活动列表的类型不对");
				}
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (Activity activity : newestFirst()) {
					boolean mine = activity.userId == user.id || activity.signs.containsKey(user.id);
					boolean shown = activity.status == 1 && activity.show.equals("1");
					if (type.equals("3") ? mine : shown && (type.equals("2") ? activity.schoolId == user.schoolId
							: sameCity(activity.schoolId, user.schoolId))) {
						list.add(json(activity, user));
					}
				}
				return CommunityServer.ok(new JSONObject().put("adv", new JSONArray()).put("list", page(list, call)));
			}
			case "Activity/signList": {
				Activity activity = activity(call.get("id"));
				if (activity == null) {
					return CommunityServer.refuse("活动不存在");
				}
				if (!manages(activity, user)) {
					return CommunityServer.refuse("只有活动的发起人和社团管理员才能查看报名名单");
				}
				JSONArray members = new JSONArray();
				for (Sign sign : activity.signs.values()) {
					members.put(member(sign).put("username", server.user(sign.userId).tel));
				}
				return CommunityServer.ok(new JSONObject().put("list", new JSONObject().put("members", members)));
			}
			case "Activity/delSign": {
				Activity activity = activity(call.get("id"));
				if (activity == null) {
					return CommunityServer.refuse("活动不存在");
				}
				if (!manages(activity, user)) {
					return CommunityServer.refuse("只有活动的发起人和社团管理员才能删除报名的人");
				}
				Sign sign = activity.signs.get((int) number(call.get("uid"), 0));
				if (sign == null) {
					return CommunityServer.refuse("该用户没有报名这个活动");
				}
				cancel(activity, sign);
				return CommunityServer.ok(new JSONObject());
			}
			case "Assn/assnActivityDel": {
				Activity activity = activity(call.get("activity_id"));
				if (activity == null) {
					return CommunityServer.refuse("活动不存在");
				}
				if (!manages(activity, user)) {
					return CommunityServer.refuse("你没有权限删除这个活动");
				}
				for (Sign sign : new ArrayList<Sign>(activity.signs.values())) {
					cancel(activity, sign);
				}
				activities.remove(activity.id);
				Club club = server.clubs.get(activity.clubId);
				if (club != null) {
					club.activities.remove(activity);
				}
				// 详情页读的是最外层的 status
				return CommunityServer.ok(new JSONObject()).put("status", 1);
			}
			case "UserTicket/getList": {
				// status：0 未使用，1 已使用，2 已过期
				String status = call.get("status");
				if (!status.equals("0") && !status.equals("1") && !status.equals("2")) {
					return CommunityServer.refuse("票券的状态不对");
				}
				long now = System.currentTimeMillis() / 1000;
				List<Sign> signs = new ArrayList<Sign>();
				Map<Sign, Activity> ticketOf = new HashMap<Sign, Activity>();
				for (Activity activity : activities.values()) {
					Sign sign = activity.signs.get(user.id);
					if (sign == null) {
						continue;
					}
					String state = sign.useTime > 0 ? "1" : activity.end <= now ? "2" : "0";
					if (state.equals(status)) {
						signs.add(sign);
						ticketOf.put(sign, activity);
					}
				}
				JSONArray data = new JSONArray();
				for (int i = signs.size() - 1; i >= 0; i--) {
					Sign sign = signs.get(i);
					Activity activity = ticketOf.get(sign);
					JSONObject ticket = new JSONObject();
					ticket.put("id", sign.id);
					ticket.put("i_id", activity.id);
					ticket.put("u_id", user.id);
					ticket.put("usetime", String.valueOf(sign.useTime));
					ticket.put("addtime", String.valueOf(sign.time));
					ticket.put("title", activity.title);
					ticket.put("start_time", String.valueOf(activity.start));
					ticket.put("end_time", String.valueOf(activity.end));
					ticket.put("addr", activity.addr);
					ticket.put("c_username", sender(activity).getString("name"));
					data.put(ticket);
				}
				return CommunityServer.ok(new JSONObject().put("data", data));
			}
			default:
				return null;
		}
	}

	/** 报名（咨询）：带一句话，一人一次；满了、结束了、没通过审核的不能报；报名费是积分的扣积分 */
	private JSONObject signUp(CommunityServer.Call call) throws JSONException {
		CommunityServer.Account user = call.user;
		String content = call.get("content");
		if (content.isEmpty()) {
			return CommunityServer.refuse("请填写咨询内容");
		}
		Activity activity = activity(call.get("id"));
		if (activity == null || activity.status != 1) {
			return CommunityServer.refuse("活动不存在");
		}
		if (activity.userId == user.id) {
			return CommunityServer.refuse("不能报名自己发起的活动");
		}
		if (activity.signs.containsKey(user.id)) {
			return CommunityServer.refuse("你已经报名了这个活动");
		}
		if (activity.end <= System.currentTimeMillis() / 1000) {
			return CommunityServer.refuse("活动已经结束");
		}
		if (activity.signs.size() >= activity.limit) {
			return CommunityServer.refuse("报名人数已满");
		}
		if (paidInPoints(activity)) {
			if (user.integral < activity.cost) {
				return CommunityServer.refuse("积分不足，报名要" + activity.cost + "积分");
			}
			server.integral(user, -activity.cost, "报名活动：" + activity.title);
		}
		Sign sign = new Sign();
		sign.id = ++lastSignId;
		sign.userId = user.id;
		sign.content = content;
		sign.time = System.currentTimeMillis() / 1000;
		activity.signs.put(user.id, sign);
		return CommunityServer.ok(new JSONObject());
	}

	/** 发起活动：a_id 是社团 id 时要社长或管理员，发出就显示；为 0 时是平台的活动，等审核 */
	private JSONObject create(CommunityServer.Call call) throws JSONException {
		CommunityServer.Account user = call.user;
		Club club = null;
		if (number(call.get("a_id"), 0) != 0) {
			club = server.club(call.get("a_id"));
			if (club == null) {
				return CommunityServer.refuse("社团不存在");
			}
			if (!club.isManager(user.id)) {
				return CommunityServer.refuse("只有社长和管理员才能发起活动");
			}
		}
		long now = System.currentTimeMillis() / 1000;
		long start = number(call.get("starttime"), 0);
		long end = number(call.get("endtime"), 0);
		int limit = (int) number(call.get("limit_num"), 0);
		int cost = (int) number(call.get("cost"), -1);
		if (call.get("title").isEmpty()) {
			return CommunityServer.refuse("请填写活动名称");
		}
		if (call.uploads.isEmpty()) {
			return CommunityServer.refuse("请上传活动封面");
		}
		if (start <= now || end <= start) {
			return CommunityServer.refuse("请选择活动的开始和结束时间");
		}
		if (call.get("con").isEmpty()) {
			return CommunityServer.refuse("请填写活动内容");
		}
		if (call.get("addr").isEmpty()) {
			return CommunityServer.refuse("请填写活动地址");
		}
		if (limit <= 0) {
			return CommunityServer.refuse("请填写允许报名的人数");
		}
		if (cost < 0) {
			return CommunityServer.refuse("请填写报名费");
		}
		boolean msgSend = club != null && call.get("msgSend").equals("1");
		if (msgSend && club.msgCount <= 0) {
			return CommunityServer.refuse("发消息的次数已经用完了");
		}
		Activity activity = new Activity();
		activity.id = ++lastId;
		activity.clubId = club == null ? 0 : club.id;
		activity.userId = user.id;
		activity.schoolId = club == null ? user.schoolId : club.schoolId;
		activity.title = call.get("title");
		activity.con = call.get("con");
		activity.tag = call.get("tag");
		activity.addr = call.get("addr");
		activity.show = call.get("show");
		activity.start = start;
		activity.end = end;
		activity.addTime = now;
		activity.limit = limit;
		activity.cost = cost;
		activity.costType = call.get("cost_type").equals("1") ? 1 : 2;
		activity.status = club == null ? 0 : 1;
		activity.img = server.keep(call.uploads);
		if (msgSend) {
			// 给全体成员发了一次消息
			club.msgCount--;
		}
		activities.put(activity.id, activity);
		if (club != null) {
			club.activities.add(activity);
		}
		return CommunityServer.ok(new JSONObject().put("id", activity.id));
	}

	/** 取消一个人的报名（删报名的人、删活动时），积分报名费退回去 */
	private void cancel(Activity activity, Sign sign) throws JSONException {
		activity.signs.remove(sign.userId);
		if (paidInPoints(activity)) {
			server.integral(server.user(sign.userId), activity.cost, "活动报名取消，退回积分：" + activity.title);
		}
	}

	private static boolean paidInPoints(Activity activity) {
		return activity.costType == 1 && activity.cost > 0;
	}

	/** 活动的发起人，或活动所属社团的社长、管理员 */
	private boolean manages(Activity activity, CommunityServer.Account user) {
		Club club = server.clubs.get(activity.clubId);
		return activity.userId == user.id || (club != null && club.isManager(user.id));
	}

	/** app 读的活动：详情和各个列表都用它 */
	private JSONObject json(Activity activity, CommunityServer.Account viewer) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("id", activity.id);
		result.put("title", activity.title);
		result.put("tag", activity.tag);
		result.put("img", activity.img);
		result.put("status", activity.status);
		result.put("a_id", activity.clubId);
		JSONObject type = typeOfTag(activity.tag);
		result.put("c_id", type == null ? 0 : type.getInt("id"));
		result.put("s_id", activity.schoolId);
		result.put("u_id", activity.userId);
		result.put("start_time", String.valueOf(activity.start));
		result.put("end_time", String.valueOf(activity.end));
		result.put("addtime", String.valueOf(activity.addTime));
		result.put("addr", activity.addr);
		result.put("infor", activity.con);
		result.put("cost", activity.cost);
		result.put("cost_type", activity.costType);
		result.put("limit_num", activity.limit);
		result.put("browse_num", activity.browse);
		result.put("sign_count", activity.signs.size());
		result.put("signed", activity.signs.containsKey(viewer.id) ? 1 : 0);
		result.put("link", "");
		result.put("send", sender(activity));
		JSONArray members = new JSONArray();
		for (Sign sign : activity.signs.values()) {
			members.put(member(sign));
		}
		result.put("members", members);
		return result;
	}

	/** 发起方：社团的活动是社团，平台的活动是发起人 */
	private JSONObject sender(Activity activity) throws JSONException {
		Club club = server.clubs.get(activity.clubId);
		if (club != null) {
			return new JSONObject().put("name", club.name).put("icon", club.icon);
		}
		CommunityServer.Account user = server.user(activity.userId);
		return new JSONObject().put("name", user.name).put("icon", user.icon);
	}

	/** 报了名的一个人 */
	private JSONObject member(Sign sign) throws JSONException {
		CommunityServer.Account user = server.user(sign.userId);
		return new JSONObject().put("id", user.id).put("icon", user.icon).put("name", user.name)
				.put("school_id", user.schoolId).put("school_time", user.schoolTime)
				.put("addtime", String.valueOf(sign.time));
	}

	/** 一页：{"pageCount": 总页数, "data": [...]}，页码 pN 从 1 起 */
	private static JSONObject page(List<JSONObject> all, CommunityServer.Call call) throws JSONException {
		int pN = (int) Math.max(1, number(call.get("pN"), 1));
		JSONArray data = new JSONArray();
		for (int i = (pN - 1) * PAGE; i < Math.min(all.size(), pN * PAGE); i++) {
			data.put(all.get(i));
		}
		return new JSONObject().put("pageCount", (all.size() + PAGE - 1) / PAGE).put("data", data);
	}

	private List<Activity> newestFirst() {
		List<Activity> list = new ArrayList<Activity>(activities.values());
		Collections.reverse(list);
		return list;
	}

	private Activity activity(String id) {
		return activities.get((int) number(id, 0));
	}

	private boolean sameCity(int schoolId, int otherSchoolId) {
		Integer city = schoolCity.get(schoolId);
		return schoolId == otherSchoolId || (city != null && city.equals(schoolCity.get(otherSchoolId)));
	}

	private JSONObject setting() throws JSONException {
		return server.setting.getJSONObject("activities");
	}

	/** id 是这个数（表单里的字符串）的活动类型，没有为 null */
	private JSONObject type(String id) throws JSONException {
		JSONArray types = setting().getJSONArray("types");
		for (int i = 0; i < types.length(); i++) {
			if (String.valueOf(types.getJSONObject(i).getInt("id")).equals(id)) {
				return types.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject typeOfTag(String tag) throws JSONException {
		JSONArray types = setting().getJSONArray("types");
		for (int i = 0; i < types.length(); i++) {
			if (types.getJSONObject(i).getString("tag").equals(tag)) {
				return types.getJSONObject(i);
			}
		}
		return null;
	}

	/** 表单里的整数，不是数时为 otherwise */
	private static long number(String value, long otherwise) {
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
