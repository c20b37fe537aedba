// Part of the stand-in for the app's server (see CommunityServer): friends, letters, nearby and feedback.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 好友、好友申请、私信、附近和反馈 */
class FriendActions extends Area {

	// 列表每页几条
	private static final int PAGE = 10;

	/** 一个好友申请：谁向谁申请，说的话 */
	private static class Apply {
		int id;
		int from;
		int to;
		String msg;
		long addTime;
	}

	/** 一封私信 */
	private static class Letter {
		int id;
		int from;
		int to;
		String con;
		long addTime;
	}

	/** 一条周边分享 */
	private static class Near {
		int id;
		int userId;
		String title;
		String content;
		String tag;
		String address;
		int star;
		long addTime;
		int browse;
		// 上传的图片名
		final List<String> images = new ArrayList<String>();
		// 赞过的用户 id
		final Set<Integer> zhan = new LinkedHashSet<Integer>();
		// 举报：用户 id -> 举报的话
		final Map<Integer, String> reports = new LinkedHashMap<Integer, String>();
	}

	// 等对方处理的好友申请，按 id
	private final Map<Integer, Apply> applies = new LinkedHashMap<Integer, Apply>();
	// 私信，先发的在前
	private final List<Letter> letters = new ArrayList<Letter>();
	// 每个用户已经拿走的最后一封私信的 id：每封信给每个人只给一次，app 把拿到的存在本地的库里
	private final Map<Integer, Integer> delivered = new HashMap<Integer, Integer>();
	// 周边分享，先发的在前
	private final List<Near> nears = new ArrayList<Near>();
	// 意见反馈：{"uid": 用户 id, "content": 内容, "time": 秒}
	private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	private int lastApplyId = 0;
	private int lastLetterId = 0;
	private int lastNearId = 0;

	FriendActions(CommunityServer server) {
		super(server);
	}

	@Override
	JSONObject act(String action, CommunityServer.Call call) throws JSONException {
		CommunityServer.Account user = call.user;
		switch (action) {
			case "Friend/applySubmit": {
				CommunityServer.Account other = server.user(number(call.get("uid")));
				if (other == null) {
					return CommunityServer.refuse("该用户不存在");
				}
				if (other.id == user.id) {
					return CommunityServer.refuse("不能添加自己为好友");
				}
				if (user.friends.contains(other.id)) {
					return CommunityServer.refuse("你们已经是好友了");
				}
				for (Apply apply : applies.values()) {
					if (apply.from == user.id && apply.to == other.id) {
						return CommunityServer.refuse("已经申请过了，请等待对方同意");
					}
				}
				Apply apply = new Apply();
				apply.id = ++lastApplyId;
				apply.from = user.id;
				apply.to = other.id;
				apply.msg = call.get("msg");
				apply.addTime = now();
				applies.put(apply.id, apply);
				return CommunityServer.ok(new JSONObject().put("id", apply.id));
			}
			case "Friend/applyNotice": {
				// 别人向我提的、还没处理的申请，新的在前
				List<JSONObject> items = new ArrayList<JSONObject>();
				for (Apply apply : applies.values()) {
					CommunityServer.Account from = server.user(apply.from);
					if (apply.to == user.id && from != null) {
						JSONObject who = new JSONObject().put("id", from.id).put("name", from.name)
								.put("icon", from.icon).put("school_id", from.schoolId);
						items.add(0, new JSONObject().put("id", apply.id).put("msg", apply.msg)
								.put("addtime", String.valueOf(apply.addTime)).put("user", who));
					}
				}
				return CommunityServer.ok(new JSONObject().put("list", page(items, call.get("pN"))));
			}
			case "Friend/agreeApply":
			case "Friend/disagreeApply": {
				Apply apply = applies.get(number(call.get("id")));
				if (apply == null || apply.to != user.id) {
					return CommunityServer.refuse("该申请不存在");
				}
				applies.remove(apply.id);
				CommunityServer.Account from = server.user(apply.from);
				if (action.equals("Friend/agreeApply") && from != null) {
					user.friends.add(from.id);
					from.friends.add(user.id);
					// 我向他提的申请也不用再等了
					Iterator<Apply> others = applies.values().iterator();
					while (others.hasNext()) {
						Apply other = others.next();
						if (other.from == user.id && other.to == from.id) {
							others.remove();
						}
					}
				}
				return CommunityServer.ok(new JSONObject().put("result", 1));
			}
			case "Friend/getList": {
				List<JSONObject> items = new ArrayList<JSONObject>();
				for (int id : user.friends) {
					CommunityServer.Account friend = server.user(id);
					if (friend != null) {
						items.add(new JSONObject().put("id", friend.id).put("name", friend.name).put("icon", friend.icon)
								.put("username", friend.tel).put("school_id", friend.schoolId)
								.put("school_time", friend.schoolTime).put("qq", friend.qq).put("mail", friend.mail)
								.put("signature", friend.signature));
					}
				}
				JSONObject answer = page(items, call.get("pN"));
				// 等我处理的好友申请有几个
				int sum = 0;
				for (Apply apply : applies.values()) {
					if (apply.to == user.id) {
						sum++;
					}
				}
				return CommunityServer.ok(answer.put("sum", sum));
			}
			case "Friend/delFriend": {
				int id = number(call.get("uid"));
				if (!user.friends.contains(id)) {
					return CommunityServer.refuse("对方不是你的好友");
				}
				user.friends.remove(id);
				CommunityServer.Account friend = server.user(id);
				if (friend != null) {
					friend.friends.remove(user.id);
				}
				return CommunityServer.ok(new JSONObject().put("result", 1));
			}
			case "UserMsg/addMsg": {
				// 发信的人是登录的用户（app 另带的 s_id 不算数）
				CommunityServer.Account other = server.user(number(call.get("r_id")));
				String con = call.get("msg");
				if (other == null) {
					return CommunityServer.refuse("该用户不存在");
				}
				if (other.id == user.id) {
					return CommunityServer.refuse("不能给自己发私信");
				}
				if (con.isEmpty()) {
					return CommunityServer.refuse("请输入内容");
				}
				// 私信从好友列表、个人资料（是好友时）和社团成员列表发出
				if (!user.friends.contains(other.id) && !sameClub(user.id, other.id)) {
					return CommunityServer.refuse("只能给好友和同社团的人发私信");
				}
				Letter letter = new Letter();
				letter.id = ++lastLetterId;
				letter.from = user.id;
				letter.to = other.id;
				letter.con = con;
				letter.addTime = now();
				letters.add(letter);
				return CommunityServer.ok(new JSONObject().put("id", letter.id));
			}
			case "UserMsg/getList": {
				// last_id 之后、还没给过这个用户的、他发的和发给他的信，新的在前；name、icon 是对方的
				Integer given = delivered.get(user.id);
				int after = Math.max(number(call.get("last_id")), given == null ? 0 : given);
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (Letter letter : letters) {
					if (letter.id > after && (letter.from == user.id || letter.to == user.id)) {
						CommunityServer.Account other = server.user(letter.from == user.id ? letter.to : letter.from);
						list.add(0, new JSONObject().put("id", letter.id).put("g_id", "0").put("s_id", letter.from)
								.put("r_id", letter.to).put("con", letter.con).put("addtime", String.valueOf(letter.addTime))
								.put("name", other == null ? "" : other.name).put("icon", other == null ? "" : other.icon));
						delivered.put(user.id, letter.id);
					}
				}
				return CommunityServer.ok(new JSONObject().put("list", new JSONArray(list)));
			}
			case "UserNear/addNear": {
				String title = call.get("title");
				if (title.length() < 4 || title.length() > 25) {
					return CommunityServer.refuse("标题需为4到25个字");
				}
				if (call.get("content").isEmpty()) {
					return CommunityServer.refuse("内容不能为空");
				}
				if (call.get("address").isEmpty()) {
					return CommunityServer.refuse("地址不能为空");
				}
				if (call.uploads.isEmpty()) {
					return CommunityServer.refuse("请选择图片");
				}
				int star = number(call.get("star"));
				Near near = new Near();
				near.id = ++lastNearId;
				near.userId = user.id;
				near.title = title;
				near.content = call.get("content");
				near.tag = call.get("tag");
				near.address = call.get("address");
				near.star = Math.max(1, Math.min(5, star));
				near.addTime = now();
				for (Map.Entry<String, byte[]> upload : call.uploads.entrySet()) {
					near.images.add(server.keep(Collections.singletonMap(upload.getKey(), upload.getValue())));
				}
				nears.add(near);
				return CommunityServer.ok(new JSONObject().put("id", near.id));
			}
			case "UserNear/getList": {
				// 同一所学校的人分享的，新的在前
				List<JSONObject> items = new ArrayList<JSONObject>();
				for (Near near : nears) {
					CommunityServer.Account owner = server.user(near.userId);
					if (owner != null && owner.schoolId == user.schoolId) {
						items.add(0, near(near, user));
					}
				}
				return CommunityServer.ok(new JSONObject().put("list", page(items, call.get("pN"))));
			}
			case "UserNear/info": {
				Near near = near(call.get("id"));
				if (near == null) {
					return CommunityServer.refuse("该分享不存在");
				}
				// 看一次算一次浏览
				near.browse++;
				return CommunityServer.ok(new JSONObject().put("result", near(near, user)));
			}
			case "UserNear/zhan": {
				Near near = near(call.get("id"));
				if (near == null) {
					return CommunityServer.refuse("该分享不存在");
				}
				if (!near.zhan.add(user.id)) {
					return CommunityServer.refuse("你已经赞过了");
				}
				return CommunityServer.ok(new JSONObject().put("zhan", near.zhan.size()));
			}
			case "UserNear/report": {
				Near near = near(call.get("id"));
				if (near == null) {
					return CommunityServer.refuse("该分享不存在");
				}
				if (call.get("content").isEmpty()) {
					return CommunityServer.refuse("请填写举报内容");
				}
				if (near.reports.containsKey(user.id)) {
					return CommunityServer.refuse("你已经举报过了");
				}
				near.reports.put(user.id, call.get("content"));
				return CommunityServer.ok(new JSONObject());
			}
			case "UserSetting/Feedback": {
				if (call.get("content").isEmpty()) {
					return CommunityServer.refuse("请填写反馈内容");
				}
				feedbacks.add(new JSONObject().put("uid", user.id).put("content", call.get("content")).put("time", now()));
				return CommunityServer.ok(new JSONObject());
			}
			default:
				return null;
		}
	}

	/** 列表里的一条周边分享；zhan_op 是这个用户还能做的操作："zhan" 还能赞，"" 已赞过 */
	private static JSONObject near(Near near, CommunityServer.Account user) throws JSONException {
		JSONArray images = new JSONArray();
		for (String image : near.images) {
			images.put(new JSONObject().put("img", image));
		}
		return new JSONObject().put("id", near.id).put("title", near.title).put("content", near.content)
				.put("tag", near.tag).put("address", near.address).put("star", near.star)
				.put("addtime", String.valueOf(near.addTime)).put("browse", near.browse).put("zhan", near.zhan.size())
				.put("zhan_op", near.zhan.contains(user.id) ? "" : "zhan").put("status", 1).put("img", images);
	}

	/** id 是这个数（表单里的字符串）的周边分享，没有为 null */
	private Near near(String id) {
		int number = number(id);
		for (Near near : nears) {
			if (near.id == number) {
				return near;
			}
		}
		return null;
	}

	/** 两个用户在同一个社团里 */
	private boolean sameClub(int one, int other) {
		for (Club club : server.clubs.values()) {
			if (club.job(one) != null && club.job(other) != null) {
				return true;
			}
		}
		return false;
	}

	/** 第 pN 页：{"pageCount": 总页数, "data": 这页的条目} */
	private static JSONObject page(List<JSONObject> items, String pN) throws JSONException {
		int pageCount = Math.max(1, (items.size() + PAGE - 1) / PAGE);
		int from = (Math.max(1, number(pN)) - 1) * PAGE;
		JSONArray data = new JSONArray();
		for (int i = from; i < items.size() && i < from + PAGE; i++) {
			data.put(items.get(i));
		}
		return new JSONObject().put("pageCount", pageCount).put("data", data);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
