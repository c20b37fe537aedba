// Part of the stand-in for the app's server (see CommunityServer): the club actions (社团).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 社团：社团页的广告、列表和搜索，建社团，社团主页（简介、头像、签到、群聊号），入社申请，成员和职位。
 * 社团的类型（分类）、广告和社团风采文章在 data.json 的 clubs 里；同城按 app 自带的学校库 res/raw/school.sql：
 * 学校所在区县的上一级是它的城市。列表一页 clubs.pageSize 个，答 {"result": {"pageCount", "data"}}。
 */
class ClubActions extends Area {

	// app 自带的学校库（和 school.db 同样的表）
	private static final String SCHOOL_SQL = "src/main/res/raw/school.sql";
	private static final Pattern SCHOOL_ROW = Pattern.compile("INSERT INTO school VALUES \\((\\d+),\\s*'[^']*',\\s*(\\d+)\\)");
	private static final Pattern CITY_ROW = Pattern.compile("INSERT INTO city VALUES \\((\\d+),\\s*\\d+,\\s*(\\d+),");
	// 首页"最新""热门"各显示几个
	private static final int NEW_CATEGORY_SIZE = 3;
	// 活跃度每满这么多升一级，最高5级
	private static final int LIVENESS_A_LEVEL = 50;
	// 社团带几条最新的大事记（主页的时间线最多三条）
	private static final int LATEST_EVENTS = 3;

	private int lastClubId = 0;
	// 学校 id -> 所在城市的 cityID；读学校库前为 null
	private Map<Integer, Integer> schoolCities;

	ClubActions(CommunityServer server) {
		super(server);
	}

	@Override
	JSONObject act(String action, CommunityServer.Call call) throws JSONException {
		CommunityServer.Account user = call.user;
		switch (action) {
			/*---------------- 社团页 ----------------*/
			case "Assn/advList":
				return CommunityServer.ok(new JSONObject().put("result", clubSetting().getJSONArray("ads")));
			case "Assn/schoolAssn": {
				// 本校的社团；从分类进来时带着分类号 type
				String type = call.get("type");
				List<Club> list = new ArrayList<Club>();
				for (Club club : newest()) {
					if (club.schoolId == user.schoolId && (type.isEmpty() || type.equals(String.valueOf(category(club.type))))) {
						list.add(club);
					}
				}
				return CommunityServer.ok(page(list, call.get("pN"), user));
			}
			case "Assn/myAssn": {
				List<Club> list = new ArrayList<Club>();
				for (Club club : newest()) {
					if (club.job(user.id) != null) {
						list.add(club);
					}
				}
				return CommunityServer.ok(page(list, call.get("pN"), user));
			}
			case "Assn/assnArticle": {
				JSONArray articles = clubSetting().getJSONArray("articles");
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (int i = 0; i < articles.length(); i++) {
					JSONObject article = articles.getJSONObject(i);
					// 评论数和赞数不是固定的：谁记着就写在这份（内存里的）文章上，没有记为0
					list.add(new JSONObject(article.toString()).put("commentNum", article.optInt("commentNum"))
							.put("praiseNum", article.optInt("praiseNum")));
				}
				int size = pageSize();
				int pN = pageNumber(call.get("pN"));
				JSONArray data = new JSONArray();
				for (int i = (pN - 1) * size; i < list.size() && i < pN * size; i++) {
					data.put(list.get(i));
				}
				return CommunityServer.ok(new JSONObject().put("result",
						new JSONObject().put("pageCount", pageCount(list.size())).put("data", data)));
			}
			case "Assn/newCategory": {
				// 同城（和我的学校同一个城市）最新的和最热的几个社团
				JSONArray news = new JSONArray();
				JSONArray hottest = new JSONArray();
				List<Club> newList = sameCity(user, newest());
				List<Club> hotList = sameCity(user, hottest());
				for (int i = 0; i < NEW_CATEGORY_SIZE && i < newList.size(); i++) {
					news.put(item(newList.get(i), user));
				}
				for (int i = 0; i < NEW_CATEGORY_SIZE && i < hotList.size(); i++) {
					hottest.put(item(hotList.get(i), user));
				}
				return CommunityServer.ok(new JSONObject().put("new", news).put("hottest", hottest));
			}
			case "Assn/moreList": {
				// 同城的全部社团：type 1 最新，2 最热
				String type = call.get("type");
				if (type.equals("1")) {
					return CommunityServer.ok(page(sameCity(user, newest()), call.get("pN"), user));
				}
				if (type.equals("2")) {
					return CommunityServer.ok(page(sameCity(user, hottest()), call.get("pN"), user));
				}
				return CommunityServer.refuse("社团列表类型不正确");
			}
			case "AssnSearch/CityAssn":
				return CommunityServer.ok(page(sameCity(user, newest()), call.get("pN"), user));
			case "AssnSearch/search": {
				// 名字里有关键字的社团：type 0 本校，其余全部
				String keyword = call.get("keyword").toLowerCase(Locale.ROOT);
				if (keyword.isEmpty()) {
					return CommunityServer.refuse("请输入社团名称");
				}
				boolean mySchool = call.get("type").equals("0");
				List<Club> list = new ArrayList<Club>();
				for (Club club : newest()) {
					if (club.name.toLowerCase(Locale.ROOT).contains(keyword) && (!mySchool || club.schoolId == user.schoolId)) {
						list.add(club);
					}
				}
				return CommunityServer.ok(page(list, call.get("pN"), user));
			}
			case "Friend/searchUser": {
				// 按手机号找用户；找不到时 uid 是空数组
				String tel = call.get("phone");
				if (tel.isEmpty()) {
					return CommunityServer.refuse("请输入手机号");
				}
				CommunityServer.Account found = server.users.get(tel);
				if (found == null) {
					return CommunityServer.ok(new JSONObject().put("uid", new JSONArray()));
				}
				return CommunityServer.ok(new JSONObject().put("uid", new JSONObject().put("id", found.id)
						.put("icon", found.icon).put("name", found.name).put("school_time", found.schoolTime)
						.put("school_id", found.schoolId)));
			}

			/*---------------- 建社团 ----------------*/
			case "AssnCreate/chkName": {
				String name = call.get("name");
				if (name.isEmpty()) {
					return CommunityServer.refuse("请填写社团名称");
				}
				if (taken(name)) {
					return CommunityServer.refuse("该社团名称已存在");
				}
				return CommunityServer.ok(new JSONObject());
			}
			case "AssnCreate/create": {
				String name = call.get("name");
				if (name.isEmpty()) {
					return CommunityServer.refuse("请填写社团名称");
				}
				if (call.get("type").isEmpty()) {
					return CommunityServer.refuse("请选择社团类型");
				}
				if (taken(name)) {
					return CommunityServer.refuse("该社团名称已存在");
				}
				Club club = new Club();
				club.id = ++lastClubId;
				club.name = name;
				club.type = call.get("type");
				club.con = call.get("con");
				club.schoolId = user.schoolId;
				club.addTime = System.currentTimeMillis() / 1000;
				club.msgCount = clubSetting().getInt("msgCount");
				if (!call.uploads.isEmpty()) {
					club.icon = server.keep(call.uploads);
				}
				club.members.put(user.id, Club.LEADER);
				server.clubs.put(club.id, club);
				return CommunityServer.ok(new JSONObject().put("id", club.id));
			}

			/*---------------- 社团主页 ----------------*/
			case "Assn/assn_info": {
				Club club = server.club(call.get("id"));
				if (club == null) {
					return CommunityServer.refuse("社团不存在");
				}
				// 群聊（OpenIM 的群）号就是社团 id，只给社员
				return CommunityServer.ok(item(club, user).put("chat_id", club.job(user.id) == null ? "" : String.valueOf(club.id)));
			}
			case "Assn/updateCon": {
				Club club = server.club(call.get("id"));
				if (club == null) {
					return CommunityServer.refuse("社团不存在");
				}
				if (!club.isManager(user.id)) {
					return CommunityServer.refuse("只有社长和管理员才能修改简介");
				}
				if (call.get("con").isEmpty()) {
					return CommunityServer.refuse("社团简介不能为空");
				}
				club.con = call.get("con");
				return CommunityServer.ok(new JSONObject());
			}
			case "Assn/icon": {
				Club club = server.club(call.get("id"));
				if (club == null) {
					return CommunityServer.refuse("社团不存在");
				}
				if (!club.isManager(user.id)) {
					return CommunityServer.refuse("只有社长和管理员才能更换社团头像");
				}
				if (call.uploads.isEmpty()) {
					return CommunityServer.refuse("请选择图片");
				}
				club.icon = server.keep(call.uploads);
				return CommunityServer.ok(new JSONObject().put("icon", club.icon));
			}
			case "Assn/sign": {
				Club club = server.club(call.get("id"));
				if (club == null) {
					return CommunityServer.refuse("社团不存在");
				}
				if (club.job(user.id) == null) {
					return CommunityServer.refuse("只有社团成员才能签到");
				}
				if (signedToday(club, user.id)) {
					return CommunityServer.refuse("今天已经签到过了");
				}
				club.signs.put(user.id, System.currentTimeMillis() / 1000);
				club.liveness++;
				return CommunityServer.ok(new JSONObject().put("liveness", club.liveness));
			}

			/*---------------- 入社申请 ----------------*/
			case "AssnCreate/add": {
				// 申请等社长或管理员审核（AssnMsg/chkDo 把人移进成员）
				Club club = server.club(call.get("id"));
				if (club == null) {
					return CommunityServer.refuse("社团不存在");
				}
				if (call.get("word").isEmpty()) {
					return CommunityServer.refuse("请填写申请理由");
				}
				if (club.job(user.id) != null) {
					return CommunityServer.refuse("你已经是社团成员了");
				}
				if (club.applies.containsKey(user.id)) {
					return CommunityServer.refuse("你已经申请过了，请等待审核");
				}
				club.applies.put(user.id, call.get("word"));
				return CommunityServer.ok(new JSONObject());
			}

			/*---------------- 成员 ----------------*/
			case "AssnMember/memList": {
				Club club = server.club(call.get("id"));
				if (club == null) {
					return CommunityServer.refuse("社团不存在");
				}
				if (club.job(user.id) == null) {
					return CommunityServer.refuse("只有社团成员才能查看");
				}
				List<Integer> ids = new ArrayList<Integer>(club.members.keySet());
				int size = pageSize();
				int pN = pageNumber(call.get("pN"));
				JSONArray data = new JSONArray();
				for (int i = (pN - 1) * size; i < ids.size() && i < pN * size; i++) {
					CommunityServer.Account member = server.user(ids.get(i));
					Long signed = club.signs.get(member.id);
					// 报名过的本社团活动数
					int activities = 0;
					for (ActivityActions.Activity activity : club.activities) {
						activities += activity.signs.containsKey(member.id) ? 1 : 0;
					}
					// 没读的通知数；最后一次来社团（签到）的时间，没签过到为空
					data.put(new JSONObject().put("sys_job_id", club.job(member.id))
							.put("noinfo_num", server.area(ClubPageActions.class).unread(club, member.id))
							.put("activit_num", activities).put("last_time", signed == null ? "" : String.valueOf(signed))
							.put("user", new JSONObject().put("id", member.id).put("name", member.name)
									.put("icon", member.icon).put("school_time", member.schoolTime)
									.put("school_id", member.schoolId).put("username", member.tel)));
				}
				return CommunityServer.ok(new JSONObject().put("list",
						new JSONObject().put("pageCount", pageCount(ids.size())).put("data", data)));
			}
			case "AssnMember/upJob": {
				// op 1：普通成员升为管理员（社长、管理员都可以）；op 2：管理员降为成员（只有社长）
				Club club = server.club(call.get("id"));
				if (club == null) {
					return CommunityServer.refuse("社团不存在");
				}
				Integer job = club.job(user.id);
				Integer target = club.job(number(call.get("mid")));
				if (target == null) {
					return CommunityServer.refuse("该用户不是本社团成员");
				}
				if (call.get("op").equals("1")) {
					if (!club.isManager(user.id)) {
						return CommunityServer.refuse("只有社长和管理员才能设置管理员");
					}
					if (target != Club.MEMBER) {
						return CommunityServer.refuse("只能将普通成员设为管理员");
					}
					club.members.put(number(call.get("mid")), Club.MANAGER);
				} else if (call.get("op").equals("2")) {
					if (job == null || job != Club.LEADER) {
						return CommunityServer.refuse("只有社长才能撤销管理员");
					}
					if (target != Club.MANAGER) {
						return CommunityServer.refuse("只能撤销管理员");
					}
					club.members.put(number(call.get("mid")), Club.MEMBER);
				} else {
					return CommunityServer.refuse("操作不正确");
				}
				return CommunityServer.ok(new JSONObject());
			}
			case "AssnMember/delMember": {
				// 社长、管理员移出普通成员；管理员只有社长能移出；社长谁也移不出
				Club club = server.club(call.get("id"));
				if (club == null) {
					return CommunityServer.refuse("社团不存在");
				}
				int mid = number(call.get("mid"));
				Integer job = club.job(user.id);
				Integer target = club.job(mid);
				if (!club.isManager(user.id)) {
					return CommunityServer.refuse("只有社长和管理员才能移出成员");
				}
				if (target == null) {
					return CommunityServer.refuse("该用户不是本社团成员");
				}
				if (mid == user.id) {
					return CommunityServer.refuse("不能移出自己");
				}
				if (target == Club.LEADER || (target == Club.MANAGER && job != Club.LEADER)) {
					return CommunityServer.refuse("只能移出普通成员");
				}
				club.members.remove(mid);
				return CommunityServer.ok(new JSONObject());
			}
			case "AssnMember/exitAssn": {
				Club club = server.club(call.get("id"));
				if (club == null) {
					return CommunityServer.refuse("社团不存在");
				}
				Integer job = club.job(user.id);
				if (job == null) {
					return CommunityServer.refuse("你不是本社团成员");
				}
				if (job == Club.LEADER) {
					return CommunityServer.refuse("社长不能退出社团，请先更换社长或解散社团");
				}
				club.members.remove(user.id);
				return CommunityServer.ok(new JSONObject());
			}
			case "AssnMember/changeLeader": {
				// 社长把社团交给另一个成员（按手机号），自己留任管理员
				Club club = server.club(call.get("id"));
				if (club == null) {
					return CommunityServer.refuse("社团不存在");
				}
				Integer job = club.job(user.id);
				if (job == null || job != Club.LEADER) {
					return CommunityServer.refuse("只有社长才能更换社长");
				}
				CommunityServer.Account next = server.users.get(call.get("tel"));
				if (next == null || club.job(next.id) == null) {
					return CommunityServer.refuse("该用户不是本社团成员");
				}
				if (next.id == user.id) {
					return CommunityServer.refuse("你已经是社长了");
				}
				club.members.put(next.id, Club.LEADER);
				club.members.put(user.id, Club.MANAGER);
				return CommunityServer.ok(new JSONObject());
			}
			case "Assn/assnDel": {
				Club club = server.club(call.get("id"));
				if (club == null) {
					return CommunityServer.refuse("社团不存在");
				}
				Integer job = club.job(user.id);
				if (job == null || job != Club.LEADER) {
					return CommunityServer.refuse("只有社长才能解散社团");
				}
				server.clubs.remove(club.id);
				return CommunityServer.ok(new JSONObject());
			}
			case "Assn/msgCount": {
				Club club = server.club(call.get("id"));
				if (club == null) {
					return CommunityServer.refuse("社团不存在");
				}
				return CommunityServer.ok(new JSONObject().put("result", new JSONObject().put("msg_count", club.msgCount)));
			}
			default:
				return null;
		}
	}

	/** 列表里的一个社团，和 app 的 JsonSameModel.returnCommunity 读的一样 */
	JSONObject item(Club club, CommunityServer.Account user) throws JSONException {
		JSONObject item = new JSONObject();
		item.put("id", club.id);
		item.put("name", club.name);
		item.put("icon", club.icon);
		item.put("type", club.type);
		item.put("infor", club.con);
		item.put("liveness", club.liveness);
		// 社团积分就是活跃度，等级按它算
		item.put("integral", club.liveness);
		item.put("level", Math.min(5, 1 + club.liveness / LIVENESS_A_LEVEL));
		item.put("addtime", String.valueOf(club.addTime));
		item.put("member_num", club.members.size());
		// 我在社团里：职位 0 社员、1 社长、2 管理员；-1 申请中；-2 没加入
		Integer job = club.job(user.id);
		item.put("chkMember", job != null ? job : club.applies.containsKey(user.id) ? -1 : -2);
		item.put("sign", signedToday(club, user.id) ? 1 : 0);
		// 前五个成员的头像
		JSONArray members = new JSONArray();
		for (Integer id : club.members.keySet()) {
			if (members.length() == 5) {
				break;
			}
			members.put(new JSONObject().put("id", id).put("icon", server.user(id).icon));
		}
		item.put("members", members);
		// 最新的几条大事记（ClubPageActions 记着）；最新发起的活动，没有活动为空数组
		item.put("event", server.area(ClubPageActions.class).latestEvents(club, LATEST_EVENTS));
		if (club.activities.isEmpty()) {
			item.put("assn_activity", new JSONArray());
		} else {
			ActivityActions.Activity activity = club.activities.get(club.activities.size() - 1);
			item.put("assn_activity", new JSONObject().put("id", activity.id).put("title", activity.title)
					.put("start_time", String.valueOf(activity.start)).put("end_time", String.valueOf(activity.end))
					.put("addr", activity.addr).put("infor", activity.con));
		}
		return item;
	}

	/** 第 pN 页：{"result": {"pageCount": 总页数, "data": [社团]}} */
	private JSONObject page(List<Club> list, String pN, CommunityServer.Account user) throws JSONException {
		int size = pageSize();
		int page = pageNumber(pN);
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
			data.put(item(list.get(i), user));
		}
		return new JSONObject().put("result", new JSONObject().put("pageCount", pageCount(list.size())).put("data", data));
	}

	private int pageSize() throws JSONException {
		return clubSetting().getInt("pageSize");
	}

	private int pageCount(int count) throws JSONException {
		return Math.max(1, (count + pageSize() - 1) / pageSize());
	}

	/** 页码，不是正数时为第1页 */
	private static int pageNumber(String pN) {
		return Math.max(1, number(pN));
	}

	private JSONObject clubSetting() throws JSONException {
		return server.setting.getJSONObject("clubs");
	}

	/** 类型名（如"创业"）的分类号；不在分类里的算"其他"（0） */
	private int category(String type) throws JSONException {
		JSONArray categories = clubSetting().getJSONArray("categories");
		for (int i = 0; i < categories.length(); i++) {
			if (categories.getJSONObject(i).getString("name").equals(type)) {
				return categories.getJSONObject(i).getInt("id");
			}
		}
		return 0;
	}

	/** 全部社团，新建的在前 */
	private List<Club> newest() {
		List<Club> list = new ArrayList<Club>(server.clubs.values());
		Collections.reverse(list);
		return list;
	}

	/** 全部社团，人多的在前，一样多时活跃的在前，再一样时新的在前 */
	private List<Club> hottest() {
		List<Club> list = newest();
		Collections.sort(list, new Comparator<Club>() {
			@Override
			public int compare(Club a, Club b) {
				if (a.members.size() != b.members.size()) {
					return b.members.size() - a.members.size();
				}
				return b.liveness - a.liveness;
			}
		});
		return list;
	}

	/** list 里和用户的学校在同一个城市的社团（不在学校库里的学校只算它自己） */
	private List<Club> sameCity(CommunityServer.Account user, List<Club> list) {
		Integer city = city(user.schoolId);
		List<Club> result = new ArrayList<Club>();
		for (Club club : list) {
			if (club.schoolId == user.schoolId || (city != null && city.equals(city(club.schoolId)))) {
				result.add(club);
			}
		}
		return result;
	}

	/** 学校所在的城市（区县的上一级）的 cityID，学校库里没有为 null */
	private Integer city(int schoolId) {
		if (schoolCities == null) {
			schoolCities = new HashMap<Integer, Integer>();
			String sql;
			try {
				sql = new String(Files.readAllBytes(Paths.get(SCHOOL_SQL)), "UTF-8");
			} catch (IOException e) {
				return null;
			}
			Map<Integer, Integer> parents = new HashMap<Integer, Integer>();
			Matcher city = CITY_ROW.matcher(sql);
			while (city.find()) {
				parents.put(Integer.valueOf(city.group(1)), Integer.valueOf(city.group(2)));
			}
			Matcher school = SCHOOL_ROW.matcher(sql);
			while (school.find()) {
				Integer district = Integer.valueOf(school.group(2));
				schoolCities.put(Integer.valueOf(school.group(1)), parents.containsKey(district) ? parents.get(district) : district);
			}
		}
		return schoolCities.get(schoolId);
	}

	/** 这个用户今天在这个社团签过到 */
	private static boolean signedToday(Club club, int userId) {
		Long time = club.signs.get(userId);
		if (time == null) {
			return false;
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		return day.format(new Date(time * 1000)).equals(day.format(new Date()));
	}

	/** 已经有社团叫这个名字 */
	private boolean taken(String name) {
		for (Club club : server.clubs.values()) {
			if (club.name.equals(name)) {
				return true;
			}
		}
		return false;
	}
}
