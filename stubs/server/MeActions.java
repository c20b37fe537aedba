// Part of the stand-in for the app's server (see CommunityServer): the personal centre's actions.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的：个人中心、资料、学生证、成长值和他的社团。
 * 成长值按用户做成了的动作（Account.done）算：data.json 的 me.growth 说每个动作一次几点、最多计几次（max，0 为不限）；
 * me.levels 是各等级要的成长值和名字旁的图（皇冠、太阳、月亮、星星），me.medals 是勋章任务：某个动作做满几次得这枚勋章。
 * 等级图、勋章图在 stubs/server/me/ 下，起服务时放进 /attr/。
 */
class MeActions extends Area {

	// 学生证认证状态：未认证、认证中、认证成功、认证失败
	static final int CARD_NONE = 0;
	static final int CARD_CHECKING = 1;
	static final int CARD_PASSED = 2;
	static final int CARD_FAILED = 3;

	MeActions(CommunityServer server) throws IOException, JSONException {
		super(server);
		JSONArray images = me(server.setting).getJSONArray("images");
		for (int i = 0; i < images.length(); i++) {
			String name = images.getString(i);
			server.files.put(name, Files.readAllBytes(Paths.get("stubs/server/me", name)));
		}
	}

	@Override
	JSONObject act(String action, CommunityServer.Call call) throws JSONException {
		CommunityServer.Account user = call.user;
		switch (action) {
			case "User/info": {
				CommunityServer.Account him = server.user(number(call.get("uid")));
				if (him == null) {
					return CommunityServer.refuse("该用户不存在");
				}
				JSONObject result = new JSONObject();
				result.put("id", him.id);
				result.put("name", him.name);
				result.put("school_id", him.schoolId);
				result.put("school_time", him.schoolTime);
				result.put("icon", him.icon);
				// 1 是好友（app 显示"发私信"），否则显示"加为好友"
				result.put("friendStatus", user.friends.contains(him.id) ? 1 : 0);
				result.put("growth", level(server.setting, him));
				result.put("medal_list", medals(server.setting, him));
				// 他发的帖子（论坛那一块记着）
				result.put("tieZi", server.area(ForumActions.class).latestOf(him));
				// 他加入的社团有几个，和第一个的资料
				List<Club> clubs = clubsOf(him);
				JSONObject assn = clubs.isEmpty() ? new JSONObject() : club(clubs.get(0), user);
				result.put("assn", assn.put("nums", clubs.size()));
				return CommunityServer.ok(new JSONObject().put("result", result));
			}
			case "User/userAssn": {
				CommunityServer.Account him = server.user(number(call.get("uid")));
				if (him == null) {
					return CommunityServer.refuse("该用户不存在");
				}
				List<Club> clubs = clubsOf(him);
				int size = me(server.setting).getInt("pageSize");
				int page = Math.max(number(call.get("pN")), 1);
				JSONArray list = new JSONArray();
				for (int i = (page - 1) * size; i < clubs.size() && i < page * size; i++) {
					list.put(club(clubs.get(i), user));
				}
				return CommunityServer.ok(new JSONObject().put("pageCount", (clubs.size() + size - 1) / size).put("list", list));
			}
			case "User/studentCard":
				if (user.studentCardStatus == CARD_CHECKING) {
					return CommunityServer.refuse("学生证正在审核，请耐心等待");
				}
				if (user.studentCardStatus == CARD_PASSED) {
					return CommunityServer.refuse("已认证，不用再上传");
				}
				if (call.uploads.isEmpty()) {
					return CommunityServer.refuse("请上传学生证照片");
				}
				user.studentCard = server.keep(call.uploads);
				user.studentCardStatus = CARD_CHECKING;
				return CommunityServer.ok(new JSONObject().put("student_card_img", user.studentCard));
			case "User/growth":
				return CommunityServer.ok(growth(user));
			case "UserSetting/upInfo": {
				String schoolId = call.get("school_id");
				if (call.get("name").isEmpty()) {
					return CommunityServer.refuse("请填写姓名");
				}
				if (schoolId.isEmpty() || schoolId.equals("0")) {
					return CommunityServer.refuse("请选择学校");
				}
				if (call.get("school_time").isEmpty()) {
					return CommunityServer.refuse("请选择入学时间");
				}
				int school;
				if (call.get("type").equals("1")) {
					// 自定义的学校：school_id 传来的是学校名
					school = server.customSchool(schoolId);
				} else {
					school = number(schoolId);
					if (school <= 0) {
						return CommunityServer.refuse("请选择学校");
					}
				}
				user.name = call.get("name");
				user.schoolId = school;
				user.schoolTime = call.get("school_time");
				user.qq = call.get("qq");
				user.mail = call.get("mail");
				user.signature = call.get("signature");
				return CommunityServer.ok(new JSONObject());
			}
			default:
				return null;
		}
	}

	/** 成长说明页：我的成长值和等级特权（powers）、怎样得成长值（rules）、勋章任务（taskList） */
	private JSONObject growth(CommunityServer.Account user) throws JSONException {
		JSONObject me = me(server.setting);
		int value = growthValue(server.setting, user);
		JSONObject level = levelOf(server.setting, value);
		StringBuilder powers = new StringBuilder();
		powers.append("我的成长值：<b>").append(value).append("</b>，")
				.append(level == null ? "还没有等级" : "等级：" + level.getString("name")).append("<br/>");
		JSONArray levels = me.getJSONArray("levels");
		for (int i = 0; i < levels.length(); i++) {
			JSONObject one = levels.getJSONObject(i);
			powers.append(one.getString("name")).append("（").append(one.getInt("growth")).append("成长值）：")
					.append(one.getString("power")).append("<br/>");
		}
		StringBuilder rules = new StringBuilder();
		JSONArray worth = me.getJSONArray("growth");
		for (int i = 0; i < worth.length(); i++) {
			JSONObject one = worth.getJSONObject(i);
			rules.append(one.getString("name")).append("：每次+").append(one.getInt("growth")).append("成长值");
			if (one.optInt("max") > 0) {
				rules.append("，最多计").append(one.getInt("max")).append("次");
			}
			rules.append("<br/>");
		}
		JSONArray taskList = new JSONArray();
		JSONArray medals = me.getJSONArray("medals");
		for (int i = 0; i < medals.length(); i++) {
			JSONObject medal = medals.getJSONObject(i);
			int times = medal.getInt("times");
			int done = Math.min(done(user, medal.getString("action")), times);
			taskList.put(new JSONObject()
					.put("taskName", medal.getString("task") + "（" + done + "/" + times + "）")
					.put("medalImg", medal.getString("img"))
					// 做完了的任务打勾
					.put("growthImg", done >= times ? me.getString("doneImg") : ""));
		}
		return new JSONObject().put("powers", powers.toString()).put("rules", rules.toString())
				.put("taskList", taskList)
				// 没有抽奖
				.put("lottery", "");
	}

	/** 用户的成长值：各动作做成的次数（不超过 max）乘每次的点数 */
	static int growthValue(JSONObject setting, CommunityServer.Account user) throws JSONException {
		JSONArray worth = me(setting).getJSONArray("growth");
		int value = 0;
		for (int i = 0; i < worth.length(); i++) {
			JSONObject one = worth.getJSONObject(i);
			int times = done(user, one.getString("action"));
			int max = one.optInt("max");
			if (max > 0 && times > max) {
				times = max;
			}
			value += times * one.getInt("growth");
		}
		return value;
	}

	/** 用户等级的图：{"crown","sun","moon","star"}，没有的为空；还没有等级时都为空 */
	static JSONObject level(JSONObject setting, CommunityServer.Account user) throws JSONException {
		JSONObject level = levelOf(setting, growthValue(setting, user));
		JSONObject images = new JSONObject();
		String[] kinds = {"crown", "sun", "moon", "star"};
		for (String kind : kinds) {
			images.put(kind, level == null ? "" : level.getString(kind));
		}
		return images;
	}

	/** 用户得到的勋章：[{"id","img"}] */
	static JSONArray medals(JSONObject setting, CommunityServer.Account user) throws JSONException {
		JSONArray medals = me(setting).getJSONArray("medals");
		JSONArray got = new JSONArray();
		for (int i = 0; i < medals.length(); i++) {
			JSONObject medal = medals.getJSONObject(i);
			if (done(user, medal.getString("action")) >= medal.getInt("times")) {
				got.put(new JSONObject().put("id", medal.getInt("id")).put("img", medal.getString("img")));
			}
		}
		return got;
	}

	/** 成长值够得着的最高等级，一级都不够为 null */
	private static JSONObject levelOf(JSONObject setting, int value) throws JSONException {
		JSONArray levels = me(setting).getJSONArray("levels");
		JSONObject level = null;
		for (int i = 0; i < levels.length(); i++) {
			if (value >= levels.getJSONObject(i).getInt("growth")) {
				level = levels.getJSONObject(i);
			}
		}
		return level;
	}

	private static JSONObject me(JSONObject setting) throws JSONException {
		return setting.getJSONObject("me");
	}

	private static int done(CommunityServer.Account user, String action) {
		Integer times = user.done.get(action);
		return times == null ? 0 : times;
	}

	/** 用户是成员的社团，按建立的先后 */
	private List<Club> clubsOf(CommunityServer.Account user) {
		List<Club> clubs = new ArrayList<Club>();
		for (Club club : server.clubs.values()) {
			if (club.job(user.id) != null) {
				clubs.add(club);
			}
		}
		return clubs;
	}

	/** 社团列表的一项，和社团区的一样 */
	private JSONObject club(Club club, CommunityServer.Account viewer) throws JSONException {
		return server.area(ClubActions.class).item(club, viewer);
	}
}
