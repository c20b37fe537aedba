// Part of the stand-in for the app's server (see CommunityServer): the forum actions (帖子).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * 帖子：列表、详情、回复、点赞、发帖和搜索。
 * 帖子类型是 data.json 的 forum.types（forum.all 是"全部"那一栏，类型 0）；
 * 帖子、回复（楼）、楼里的回复、赞和收藏都是用户写的，记在这里。列表新的在前，每页 forum.pageSize 条。
 */
class ForumActions extends Area {

	// 学校库（app 的 res/raw/school.sql）里学校的名字
	private static final String SCHOOLS = "src/main/res/raw/school.sql";
	private static final Pattern SCHOOL = Pattern.compile("INSERT INTO school VALUES \\((\\d+), '([^']*)'");

	// 帖子，按 id，先发的在前
	private final Map<Integer, Post> posts = new LinkedHashMap<Integer, Post>();
	private int lastPostId = 0;
	private int lastReplyId = 0;
	private int lastFollowId = 0;
	private int lastPicId = 0;
	// 学校 id -> 名字，用到时才读
	private Map<Integer, String> schools;

	/** 一个帖子 */
	static class Post {
		int id;
		int uid;
		int type;
		String title;
		String content;
		long addTime;
		int looks;
		// 置顶、精华：没有界面设它们
		int top;
		int best;
		final List<Picture> pictures = new ArrayList<Picture>();
		// 赞过、收藏过的用户 id，按先后
		final Set<Integer> zans = new LinkedHashSet<Integer>();
		final Set<Integer> collects = new LinkedHashSet<Integer>();
		// 楼
		final List<Reply> replies = new ArrayList<Reply>();
	}

	/** 帖子里的一张图片：kept 的文件名和它的大小 */
	static class Picture {
		int id;
		String name;
		long addTime;
		int width;
		int height;
	}

	/** 回复帖子的一楼 */
	static class Reply {
		int id;
		int uid;
		String content;
		long addTime;
		final Set<Integer> zans = new LinkedHashSet<Integer>();
		final List<Follow> follows = new ArrayList<Follow>();
	}

	/** 楼里的一条回复：bUid 是回复的那个人，直接回复这一楼为 0 */
	static class Follow {
		int id;
		int uid;
		int bUid;
		String comment;
		long addTime;
	}

	ForumActions(CommunityServer server) {
		super(server);
	}

	@Override
	JSONObject act(String action, CommunityServer.Call call) throws JSONException {
		CommunityServer.Account user = call.user;
		switch (action) {
			case "Bbs/tieAllType": {
				// "全部"在前，再是各个类型
				JSONArray types = new JSONArray();
				types.put(forum().getJSONObject("all"));
				JSONArray fixed = forum().getJSONArray("types");
				for (int i = 0; i < fixed.length(); i++) {
					types.put(fixed.getJSONObject(i));
				}
				return CommunityServer.answer("0", types);
			}
			case "Bbs/tieType":
				// 发帖能选的类型
				return CommunityServer.answer("0", forum().getJSONArray("types"));
			case "Bbs/tieSearchList": {
				// op 是类型，0 为全部；keyword 搜标题和内容
				int op = number(call.get("op"));
				if (op != 0 && type(op) == null) {
					return CommunityServer.refuse("帖子类型不存在");
				}
				String keyword = call.get("keyword");
				List<Post> found = new ArrayList<Post>();
				for (Post post : newestFirst()) {
					if ((op == 0 || post.type == op)
							&& (keyword.isEmpty() || post.title.contains(keyword) || post.content.contains(keyword))) {
						found.add(post);
					}
				}
				return page(found, call);
			}
			case "Bbs/tieZiList": {
				// type 1 精华帖，2 我发的帖
				String type = call.get("type");
				if (!type.equals("1") && !type.equals("2")) {
					return CommunityServer.refuse("列表类型不对");
				}
				List<Post> found = new ArrayList<Post>();
				for (Post post : newestFirst()) {
					if (type.equals("1") ? post.best == 1 : post.uid == user.id) {
						found.add(post);
					}
				}
				return page(found, call);
			}
			case "Bbs/replyZan": {
				// type 1 我回复过的帖，3 我赞过的帖
				String type = call.get("type");
				if (!type.equals("1") && !type.equals("3")) {
					return CommunityServer.refuse("列表类型不对");
				}
				List<Post> found = new ArrayList<Post>();
				for (Post post : newestFirst()) {
					if (type.equals("1") ? replied(post, user.id) : post.zans.contains(user.id)) {
						found.add(post);
					}
				}
				return page(found, call);
			}
			case "Bbs/userList": {
				// 别人（uid）发的帖
				CommunityServer.Account other = server.user(number(call.get("uid")));
				if (other == null) {
					return CommunityServer.refuse("该用户不存在");
				}
				List<Post> found = new ArrayList<Post>();
				for (Post post : newestFirst()) {
					if (post.uid == other.id) {
						found.add(post);
					}
				}
				return page(found, call);
			}
			case "Bbs/details": {
				Post post = post(call.get("id"));
				if (post == null) {
					return CommunityServer.refuse("帖子不存在或已删除");
				}
				post.looks++;
				return CommunityServer.ok(details(post, user));
			}
			case "Bbs/tieZan": {
				Post post = post(call.get("i_id"));
				if (post == null) {
					return CommunityServer.refuse("帖子不存在或已删除");
				}
				if (!post.zans.add(user.id)) {
					return CommunityServer.refuse("你已经赞过了");
				}
				return CommunityServer.ok(new JSONObject().put("zan_nums", post.zans.size()));
			}
			case "Bbs/followZan": {
				// fid 是楼的 id
				Reply reply = reply(call.get("fid"));
				if (reply == null) {
					return CommunityServer.refuse("评论不存在或已删除");
				}
				if (!reply.zans.add(user.id)) {
					return CommunityServer.refuse("你已经赞过了");
				}
				return CommunityServer.ok(new JSONObject().put("son_zan", reply.zans.size()));
			}
			case "Bbs/addTieReply": {
				Post post = post(call.get("i_id"));
				if (post == null) {
					return CommunityServer.refuse("帖子不存在或已删除");
				}
				if (call.get("comment").isEmpty()) {
					return CommunityServer.refuse("回复内容不能为空");
				}
				Reply reply = new Reply();
				reply.id = ++lastReplyId;
				reply.uid = user.id;
				reply.content = call.get("comment");
				reply.addTime = now();
				post.replies.add(reply);
				JSONObject answer = reply(post, reply, user);
				// 新的一楼：uname 带上回复人的 id
				answer.getJSONObject("uname").put("id", user.id);
				return CommunityServer.ok(answer);
			}
			case "Bbs/addFollowReply": {
				// i_id 帖子，fid 楼；type 1 回复楼里的一条回复（b_uid 是那条的人），2 直接回复这一楼
				Post post = post(call.get("i_id"));
				if (post == null) {
					return CommunityServer.refuse("帖子不存在或已删除");
				}
				Reply reply = reply(call.get("fid"));
				if (reply == null || !post.replies.contains(reply)) {
					return CommunityServer.refuse("评论不存在或已删除");
				}
				if (call.get("comment").isEmpty()) {
					return CommunityServer.refuse("回复内容不能为空");
				}
				Follow follow = new Follow();
				if (call.get("type").equals("1")) {
					CommunityServer.Account to = server.user(number(call.get("b_uid")));
					if (to == null) {
						return CommunityServer.refuse("回复的人不存在");
					}
					follow.bUid = to.id;
				}
				follow.id = ++lastFollowId;
				follow.uid = user.id;
				follow.comment = call.get("comment");
				follow.addTime = now();
				reply.follows.add(follow);
				// 这里的名字是 fid、thisName、b_uname（详情里是 f_id、uid_name、buid_name）
				JSONObject answer = new JSONObject();
				answer.put("id", follow.id);
				answer.put("uid", follow.uid);
				answer.put("b_uid", follow.bUid);
				answer.put("i_id", post.id);
				answer.put("fid", reply.id);
				answer.put("addtime", String.valueOf(follow.addTime));
				answer.put("comment", follow.comment);
				answer.put("thisName", name(follow.uid));
				answer.put("b_uname", name(follow.bUid));
				return CommunityServer.ok(answer);
			}
			case "Bbs/delTie": {
				Post post = post(call.get("id"));
				if (post == null) {
					return CommunityServer.refuse("帖子不存在或已删除");
				}
				if (post.uid != user.id) {
					return CommunityServer.refuse("只能删除自己的帖子");
				}
				posts.remove(post.id);
				return CommunityServer.ok(new JSONObject().put("result", "1"));
			}
			case "Bbs/tieCollect": {
				// result 是给用户看的话
				Post post = post(call.get("id"));
				if (post == null) {
					return CommunityServer.refuse("帖子不存在或已删除");
				}
				return CommunityServer.ok(new JSONObject().put("result", post.collects.add(user.id) ? "收藏成功" : "已经收藏过了"));
			}
			case "Bbs/addPost": {
				// op 类型，title、content，上传的图片按顺序是帖子的图
				int type = number(call.get("op"));
				if (type(type) == null) {
					return CommunityServer.refuse("请选择帖子类型");
				}
				if (call.get("title").isEmpty() || call.get("content").isEmpty()) {
					return CommunityServer.refuse("主题和内容不能为空");
				}
				List<Picture> pictures = new ArrayList<Picture>();
				for (Map.Entry<String, byte[]> upload : call.uploads.entrySet()) {
					BufferedImage image;
					try {
						image = ImageIO.read(new ByteArrayInputStream(upload.getValue()));
					} catch (IOException e) {
						image = null;
					}
					if (image == null) {
						return CommunityServer.refuse("图片格式不对");
					}
					Picture picture = new Picture();
					picture.width = image.getWidth();
					picture.height = image.getHeight();
					pictures.add(picture);
				}
				Post post = new Post();
				post.id = ++lastPostId;
				post.uid = user.id;
				post.type = type;
				post.title = call.get("title");
				post.content = call.get("content");
				post.addTime = now();
				int i = 0;
				for (Map.Entry<String, byte[]> upload : call.uploads.entrySet()) {
					Picture picture = pictures.get(i++);
					picture.id = ++lastPicId;
					picture.name = server.keep(Collections.singletonMap(upload.getKey(), upload.getValue()));
					picture.addTime = post.addTime;
					post.pictures.add(picture);
				}
				posts.put(post.id, post);
				return CommunityServer.ok(new JSONObject().put("id", post.id));
			}
			default:
				return null;
		}
	}

	/******************************** 答的样子 ********************************/

	/** 一页帖子：{"pageCount": 总页数, "data": [...]}，没有帖子时总页数为 0 */
	private JSONObject page(List<Post> found, CommunityServer.Call call) throws JSONException {
		int size = forum().getInt("pageSize");
		int pN = Math.max(1, number(call.get("pN")));
		JSONArray data = new JSONArray();
		for (int i = (pN - 1) * size; i < found.size() && i < pN * size; i++) {
			data.put(item(found.get(i)));
		}
		return CommunityServer.ok(new JSONObject().put("pageCount", (found.size() + size - 1) / size).put("data", data));
	}

	/** 列表里的一个帖子 */
	private JSONObject item(Post post) throws JSONException {
		JSONObject item = head(post);
		item.put("addtime", String.valueOf(post.addTime));
		JSONArray plist = new JSONArray();
		for (Picture picture : post.pictures) {
			plist.put(new JSONObject().put("id", picture.id).put("filename", picture.name)
					.put("addtime", String.valueOf(picture.addTime)));
		}
		item.put("plist", plist);
		item.put("comment", post.replies.size());
		item.put("zan", post.zans.size());
		return item;
	}

	/** 帖子详情：图片带大小，赞过的人的头像，各楼和楼里的回复；own 是不是看的人自己的帖 */
	private JSONObject details(Post post, CommunityServer.Account user) throws JSONException {
		JSONObject details = head(post);
		details.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(post.addTime * 1000)));
		JSONArray plist = new JSONArray();
		for (Picture picture : post.pictures) {
			plist.put(new JSONObject().put("id", picture.id).put("filename", picture.name)
					.put("addtime", String.valueOf(picture.addTime)).put("width", picture.width).put("height", picture.height));
		}
		details.put("plist", plist);
		details.put("zan_nums", post.zans.size());
		details.put("zan", post.zans.size());
		details.put("is_zan", post.zans.contains(user.id) ? 1 : 0);
		details.put("comment_nums", post.replies.size());
		JSONArray icons = new JSONArray();
		for (int uid : post.zans) {
			CommunityServer.Account praiser = server.user(uid);
			icons.put(new JSONObject().put("uid", uid).put("img", new JSONObject().put("icon", praiser == null ? "" : praiser.icon)));
		}
		details.put("icon", icons);
		JSONArray comments = new JSONArray();
		for (Reply reply : post.replies) {
			comments.put(reply(post, reply, user));
		}
		details.put("commentList", comments);
		details.put("own", post.uid == user.id ? 1 : 0);
		// 帖子没有网页版，分享没有链接
		details.put("share", "");
		return details;
	}

	/** 列表和详情共有的：帖子、类型、发帖人 */
	private JSONObject head(Post post) throws JSONException {
		JSONObject type = type(post.type);
		JSONObject head = new JSONObject();
		head.put("id", post.id);
		head.put("uid", post.uid);
		head.put("title", post.title);
		head.put("content", post.content);
		head.put("look_nums", post.looks);
		head.put("top", post.top);
		head.put("best", post.best);
		head.put("all_type", type.getString("all_type"));
		head.put("backgroundColor", type.getString("backgroundColor"));
		head.put("uname", uname(post.uid));
		head.put("growth", growth());
		return head;
	}

	/** 一楼：回复人、赞、楼里的回复 */
	private JSONObject reply(Post post, Reply reply, CommunityServer.Account user) throws JSONException {
		JSONObject answer = new JSONObject();
		answer.put("id", reply.id);
		answer.put("i_id", post.id);
		answer.put("uid", reply.uid);
		answer.put("content", reply.content);
		answer.put("addtime", String.valueOf(reply.addTime));
		answer.put("uname", uname(reply.uid));
		answer.put("growth", growth());
		answer.put("is_zan_son", reply.zans.contains(user.id) ? 1 : 0);
		answer.put("son_zan", reply.zans.size());
		answer.put("sonnums", reply.follows.size());
		JSONArray follows = new JSONArray();
		for (Follow follow : reply.follows) {
			JSONObject item = new JSONObject();
			item.put("id", follow.id);
			item.put("uid", follow.uid);
			item.put("b_uid", follow.bUid);
			item.put("i_id", post.id);
			item.put("f_id", reply.id);
			item.put("addtime", String.valueOf(follow.addTime));
			item.put("comment", follow.comment);
			item.put("uid_name", name(follow.uid));
			item.put("buid_name", name(follow.bUid));
			follows.put(item);
		}
		answer.put("followList", follows);
		return answer;
	}

	/** 发帖人、回复人：名字、头像、学校 */
	private JSONObject uname(int uid) throws JSONException {
		CommunityServer.Account account = server.user(uid);
		JSONObject uname = new JSONObject();
		uname.put("name", account == null ? "" : account.name);
		uname.put("icon", account == null ? "" : account.icon);
		uname.put("school", account == null ? "" : school(account.schoolId));
		return uname;
	}

	/** 成长等级的四种图标：没有成长值，都为空 */
	private static JSONObject growth() throws JSONException {
		return new JSONObject().put("crown", "").put("sun", "").put("moon", "").put("star", "");
	}

	/******************************** 查找 ********************************/

	private JSONObject forum() throws JSONException {
		return server.setting.getJSONObject("forum");
	}

	/** data.json 里这个编号的帖子类型，没有为 null（"全部"不算） */
	private JSONObject type(int type) throws JSONException {
		JSONArray types = forum().getJSONArray("types");
		for (int i = 0; i < types.length(); i++) {
			if (types.getJSONObject(i).getInt("type") == type) {
				return types.getJSONObject(i);
			}
		}
		return null;
	}

	private List<Post> newestFirst() {
		List<Post> list = new ArrayList<Post>(posts.values());
		Collections.reverse(list);
		return list;
	}

	/** 个人资料页的帖子一栏：这个用户发的帖子有几个，和最新一个的标题、内容、时间、第一张图 */
	JSONObject latestOf(CommunityServer.Account user) throws JSONException {
		JSONObject result = new JSONObject();
		int nums = 0;
		for (Post post : posts.values()) {
			if (post.uid == user.id) {
				nums++;
				result.put("id", post.id).put("name", post.title).put("infor", post.content)
						.put("addtime", String.valueOf(post.addTime))
						.put("img", post.pictures.isEmpty() ? "" : post.pictures.get(0).name);
			}
		}
		return result.put("nums", nums);
	}

	private Post post(String id) {
		return posts.get(number(id));
	}

	/** 各帖子里这个 id 的楼，没有为 null */
	private Reply reply(String id) {
		int replyId = number(id);
		for (Post post : posts.values()) {
			for (Reply reply : post.replies) {
				if (reply.id == replyId) {
					return reply;
				}
			}
		}
		return null;
	}

	/** 这个用户在帖子里回复过（一楼或楼里的回复） */
	private static boolean replied(Post post, int uid) {
		for (Reply reply : post.replies) {
			if (reply.uid == uid) {
				return true;
			}
			for (Follow follow : reply.follows) {
				if (follow.uid == uid) {
					return true;
				}
			}
		}
		return false;
	}

	private String name(int uid) {
		CommunityServer.Account account = server.user(uid);
		return account == null ? "" : account.name;
	}

	/** 学校库里的学校名，自定义的学校和查不到的为空 */
	private String school(int schoolId) {
		if (schools == null) {
			schools = new HashMap<Integer, String>();
			try {
				Matcher matcher = SCHOOL.matcher(new String(Files.readAllBytes(Paths.get(SCHOOLS)), "UTF-8"));
				while (matcher.find()) {
					schools.put(Integer.parseInt(matcher.group(1)), matcher.group(2));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String name = schools.get(schoolId);
		return name == null ? "" : name;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
