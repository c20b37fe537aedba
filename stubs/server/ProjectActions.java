// Part of the stand-in for the app's server (see CommunityServer): the project, contest and PK actions.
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
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 项目、竞赛和达人 PK：达人 PK 列表、项目列表、项目信息、社团报名和参与的社团、答疑、图片、视频、评论、往届评价、感想。
 * 项目、PK、图片、视频、答疑的官方问答和感想是 data.json 的 projects 一节；报名、提问、评论和赞是用户写的，留在内存。
 * 项目的视频文件在 stubs/server 下，起服务时放进 /attr/。
 */
class ProjectActions extends Area {

	// 列表一页几条
	private static final int PAGE = 10;

	private final JSONObject data;
	// 项目 id -> 项目信息被看的次数（围观）
	private final Map<Integer, Integer> browse = new HashMap<Integer, Integer>();
	// 项目 id -> 评论，新的在后
	private final Map<Integer, List<Comment>> comments = new HashMap<Integer, List<Comment>>();
	// 往届项目 id -> 评价，新的在后
	private final Map<Integer, List<Comment>> historyComments = new HashMap<Integer, List<Comment>>();
	// 项目 id -> 用户的提问，新的在后
	private final Map<Integer, List<Comment>> questions = new HashMap<Integer, List<Comment>>();
	// 社团报名参加项目，按先后
	private final List<Join> joins = new ArrayList<Join>();
	// 评论、提问、报名共用的编号
	private int lastId = 0;

	/** 一条评论、评价或提问：谁、什么时候、说了什么，谁赞过 */
	private static class Comment {
		int id;
		int on;
		CommunityServer.Account user;
		String con;
		long time;
		final Set<Integer> praisers = new HashSet<Integer>();
	}

	/** 一个社团报名参加一个项目，user 是替社团报名的社长或管理员 */
	private static class Join {
		int id;
		int projectId;
		Club club;
		CommunityServer.Account user;
		long time;
	}

	ProjectActions(CommunityServer server) throws IOException, JSONException {
		super(server);
		data = server.setting.getJSONObject("projects");
		// 项目的视频文件
		JSONArray list = data.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			JSONArray videos = list.getJSONObject(i).getJSONArray("videos");
			for (int j = 0; j < videos.length(); j++) {
				String file = videos.getJSONObject(j).getString("file");
				server.files.put(file, Files.readAllBytes(Paths.get("stubs/server", file)));
			}
		}
		// 报名页：项目信息页的"报名"（ProjectWebInfo）、报名中的赛区、我的项目的"报名"和参与的社团（MyWebView）带着项目 id 打开它
		servePages("/expert/assn_once/");
	}

	/** 报名页：用户管理的每个社团一个表单，提交到 Project/join 为社团报名 */
	@Override
	void page(HttpExchange exchange) throws IOException, JSONException {
		StringBuilder body = new StringBuilder();
		synchronized (server) {
			Matcher id = Pattern.compile("(?:^|&)id=(\\d+)").matcher(String.valueOf(exchange.getRequestURI().getRawQuery()));
			JSONObject project = id.find() ? project(id.group(1)) : null;
			CommunityServer.Account user = server.user(exchange);
			if (project == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			body.append("<h1>报名：").append(project.getString("name")).append("</h1>");
			if (user == null) {
				body.append("<p>请先登录</p>");
			} else {
				for (Club club : server.clubs.values()) {
					if (club.isManager(user.id)) {
						body.append("<form method=\"post\" action=\"/api/gateway.php?ctl=Project&amp;act=join\">")
								.append("<input type=\"hidden\" name=\"pid\" value=\"").append(project.getInt("id")).append("\">")
								.append("<input type=\"hidden\" name=\"a_id\" value=\"").append(club.id).append("\">")
								.append("<button type=\"submit\">").append(club.name).append(" 报名</button></form>");
					}
				}
				if (body.indexOf("<form") < 0) {
					body.append("<p>只有社长或管理员才能为社团报名</p>");
				}
			}
		}
		html(exchange, "报名", body.toString());
	}

	@Override
	JSONObject act(String action, CommunityServer.Call call) throws JSONException {
		CommunityServer.Account user = call.user;
		switch (action) {
			case "ActivityConsult/daList":
				return CommunityServer.ok(new JSONObject().put("list", page(list(data.getJSONArray("pk")), call.get("pN"))));
			case "Project/projectList": {
				List<JSONObject> items = new ArrayList<JSONObject>();
				JSONArray list = data.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					JSONObject project = list.getJSONObject(i);
					items.add(new JSONObject().put("id", project.getInt("id")).put("name", project.getString("name"))
							.put("img", project.getString("img")));
				}
				return CommunityServer.ok(page(items, call.get("pN")));
			}
			case "Project/projectInfo": {
				JSONObject project = project(call.get("id"));
				if (project == null) {
					return CommunityServer.refuse("项目不存在");
				}
				int id = project.getInt("id");
				Integer seen = browse.get(id);
				browse.put(id, seen == null ? 1 : seen + 1);
				JSONObject result = new JSONObject();
				result.put("info_img", project.getString("info_img"));
				result.put("browse_num", browse.get(id));
				result.put("consult", project.getInt("consult"));
				result.put("videoNum", project.getJSONArray("videos").length());
				result.put("thoughtsNum", project.getJSONArray("thoughts").length());
				result.put("commentNum", kept(comments, id).size());
				result.put("faqNum", project.getJSONArray("faq").length() + kept(questions, id).size());
				int images = 0;
				JSONArray types = project.getJSONArray("images");
				for (int i = 0; i < types.length(); i++) {
					images += types.getJSONObject(i).getJSONArray("subList").length();
				}
				result.put("imgNum", images);
				result.put("tel", project.getString("tel"));
				result.put("rules", project.getString("rules"));
				result.put("info", project.getString("info"));
				result.put("jx", project.getJSONArray("jx"));
				result.put("history", project.getJSONArray("history"));
				return CommunityServer.ok(result);
			}
			case "Project/join": {
				// 报名页（ProjectInfoActivity 的"报名"打开的网页）发的：社长或管理员替社团报名参加项目
				JSONObject project = project(call.get("pid"));
				if (project == null) {
					return CommunityServer.refuse("项目不存在");
				}
				Club club = server.club(call.get("a_id"));
				if (club == null) {
					return CommunityServer.refuse("社团不存在");
				}
				if (!club.isManager(user.id)) {
					return CommunityServer.refuse("只有社长或管理员才能为社团报名");
				}
				for (Join join : joins) {
					if (join.projectId == project.getInt("id") && join.club == club) {
						return CommunityServer.refuse("该社团已报名这个项目");
					}
				}
				Join join = new Join();
				join.id = ++lastId;
				join.projectId = project.getInt("id");
				join.club = club;
				join.user = user;
				join.time = System.currentTimeMillis() / 1000;
				joins.add(join);
				return CommunityServer.ok(new JSONObject().put("id", join.id));
			}
			case "Project/myActivity": {
				// 我的项目：我所在的社团报名了的项目，新报名的在前
				Set<Integer> mine = new LinkedHashSet<Integer>();
				for (int i = joins.size() - 1; i >= 0; i--) {
					if (joins.get(i).club.job(user.id) != null) {
						mine.add(joins.get(i).projectId);
					}
				}
				List<JSONObject> items = new ArrayList<JSONObject>();
				for (int id : mine) {
					JSONObject project = project("" + id);
					JSONObject item = new JSONObject();
					item.put("id", id);
					item.put("title", project.getString("name"));
					item.put("url", project.getString("url"));
					item.put("login", project.getInt("login"));
					item.put("link_type", project.getInt("link_type"));
					item.put("start_time", project.getString("start_time"));
					item.put("end_time", project.getString("end_time"));
					item.put("img", project.getString("img"));
					item.put("remind", 0);
					item.put("population", project.getString("intro"));
					item.put("attend_num", joined(id).size());
					items.add(item);
				}
				return CommunityServer.ok(new JSONObject().put("list", page(items, call.get("pN"))));
			}
			case "Project/joinActivity": {
				// 报名参加这个项目的社团，新报名的在前
				JSONObject project = project(call.get("pid"));
				if (project == null) {
					return CommunityServer.refuse("项目不存在");
				}
				List<Join> joined = joined(project.getInt("id"));
				List<JSONObject> items = new ArrayList<JSONObject>();
				// 截止时间和别处的列表一样答成日期，界面照原样显示
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
				for (int i = joined.size() - 1; i >= 0; i--) {
					Join join = joined.get(i);
					JSONObject item = new JSONObject();
					item.put("id", join.id);
					item.put("title", join.club.name);
					item.put("url", project.getString("url"));
					item.put("login", project.getInt("login"));
					item.put("link_type", project.getInt("link_type"));
					item.put("start_time", project.getString("start_time"));
					item.put("end_time", format.format(new Date(project.getLong("end_time") * 1000)));
					// 报名人数：社团的人数
					item.put("attend_num", join.club.members.size());
					item.put("icon", join.club.icon);
					item.put("com_user", join.user.name);
					items.add(item);
				}
				return CommunityServer.ok(page(items, call.get("pN")));
			}
			case "Project/faqInfo": {
				// 用户的提问在前（新的在前），后面是官方答过的
				JSONObject project = project(call.get("pid"));
				if (project == null) {
					return CommunityServer.refuse("项目不存在");
				}
				List<JSONObject> items = new ArrayList<JSONObject>();
				List<Comment> asked = kept(questions, project.getInt("id"));
				for (int i = asked.size() - 1; i >= 0; i--) {
					Comment question = asked.get(i);
					items.add(new JSONObject().put("id", question.id).put("con", question.con)
							.put("com_user", question.user.name).put("icon", question.user.icon)
							.put("addtime", "" + question.time).put("reply", data.getString("noReply")));
				}
				items.addAll(list(project.getJSONArray("faq")));
				return CommunityServer.ok(page(items, call.get("pN")));
			}
			case "Project/faqSubmit": {
				JSONObject project = project(call.get("pid"));
				if (project == null) {
					return CommunityServer.refuse("项目不存在");
				}
				if (call.get("con").isEmpty()) {
					return CommunityServer.refuse("请输入问题内容");
				}
				kept(questions, project.getInt("id")).add(comment(project.getInt("id"), user, call.get("con")));
				return CommunityServer.ok(new JSONObject());
			}
			case "Project/imgInfo": {
				JSONObject project = project(call.get("pid"));
				if (project == null) {
					return CommunityServer.refuse("项目不存在");
				}
				return CommunityServer.answer("0", project.getJSONArray("images"));
			}
			case "Project/videoInfo": {
				JSONObject project = project(call.get("pid"));
				if (project == null) {
					return CommunityServer.refuse("项目不存在");
				}
				// 视频的地址和学校库一样，是这台服务器的 /attr/ 下
				String host = call.exchange.getRequestHeaders().getFirst("Host");
				JSONArray videos = project.getJSONArray("videos");
				JSONArray result = new JSONArray();
				for (int i = 0; i < videos.length(); i++) {
					JSONObject video = videos.getJSONObject(i);
					String file = video.getString("file");
					// 大小以 MB 计，两位小数，不足 0.01 算 0.01
					double size = Math.max(0.01, Math.ceil(server.files.get(file).length / 1048576.0 * 100) / 100);
					result.put(new JSONObject().put("id", video.getInt("id")).put("name", video.getString("name"))
							.put("video_url", "http://" + host + "/attr/" + file).put("img_url", video.getString("img_url"))
							.put("addtime", video.getString("addtime")).put("size", String.format(Locale.ROOT, "%.2f", size)));
				}
				return CommunityServer.answer("0", result);
			}
			case "Project/thoughtsInfo": {
				JSONObject project = project(call.get("pid"));
				if (project == null) {
					return CommunityServer.refuse("项目不存在");
				}
				return CommunityServer.ok(new JSONObject().put("result", page(list(project.getJSONArray("thoughts")), call.get("pN"))));
			}
			case "Project/commentInfo": {
				JSONObject project = project(call.get("pid"));
				if (project == null) {
					return CommunityServer.refuse("项目不存在");
				}
				return CommunityServer.ok(page(comments(kept(comments, project.getInt("id")), user), call.get("pN")));
			}
			case "Project/addComment": {
				JSONObject project = project(call.get("i_id"));
				if (project == null) {
					return CommunityServer.refuse("项目不存在");
				}
				if (call.get("con").isEmpty()) {
					return CommunityServer.refuse("请输入评论内容");
				}
				kept(comments, project.getInt("id")).add(comment(project.getInt("id"), user, call.get("con")));
				return CommunityServer.ok(new JSONObject());
			}
			case "Project/historyComment": {
				JSONObject history = history(call.get("id"));
				if (history == null) {
					return CommunityServer.refuse("往届项目不存在");
				}
				return CommunityServer.ok(page(comments(kept(historyComments, history.getInt("id")), user), call.get("pN")));
			}
			case "Project/addHistoryComment": {
				JSONObject history = history(call.get("pid"));
				if (history == null) {
					return CommunityServer.refuse("往届项目不存在");
				}
				if (call.get("con").isEmpty()) {
					return CommunityServer.refuse("请输入评价内容");
				}
				kept(historyComments, history.getInt("id")).add(comment(history.getInt("id"), user, call.get("con")));
				return CommunityServer.ok(new JSONObject());
			}
			case "Project/commentPraise":
				return praise(comments, call.get("i_id"), user);
			case "Project/historyCommentPraise":
				return praise(historyComments, call.get("i_id"), user);
			default:
				return null;
		}
	}

	/** 给一条评论点赞，一人一次 */
	private JSONObject praise(Map<Integer, List<Comment>> all, String id, CommunityServer.Account user) throws JSONException {
		for (List<Comment> list : all.values()) {
			for (Comment comment : list) {
				if (("" + comment.id).equals(id)) {
					if (!comment.praisers.add(user.id)) {
						return CommunityServer.refuse("已经赞过了");
					}
					return CommunityServer.ok(new JSONObject());
				}
			}
		}
		return CommunityServer.refuse("评论不存在");
	}

	/** 评论列表，新的在前；楼层按发表的先后，praise_status 是这个用户赞过没有 */
	private static List<JSONObject> comments(List<Comment> list, CommunityServer.Account user) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = list.size() - 1; i >= 0; i--) {
			Comment comment = list.get(i);
			JSONObject item = new JSONObject();
			item.put("id", comment.id);
			item.put("i_id", comment.on);
			item.put("con", comment.con);
			item.put("addtime", "" + comment.time);
			item.put("comment_num", i + 1);
			item.put("com_user", comment.user.name);
			item.put("icon", comment.user.icon);
			item.put("school_id", comment.user.schoolId);
			item.put("school_time", comment.user.schoolTime);
			item.put("praise_count", comment.praisers.size());
			item.put("praise_status", comment.praisers.contains(user.id) ? 1 : 0);
			items.add(item);
		}
		return items;
	}

	private Comment comment(int on, CommunityServer.Account user, String con) {
		Comment comment = new Comment();
		comment.id = ++lastId;
		comment.on = on;
		comment.user = user;
		comment.con = con;
		comment.time = System.currentTimeMillis() / 1000;
		return comment;
	}

	/** 报名了这个项目的社团，按先后 */
	private List<Join> joined(int projectId) {
		List<Join> joined = new ArrayList<Join>();
		for (Join join : joins) {
			if (join.projectId == projectId) {
				joined.add(join);
			}
		}
		return joined;
	}

	/** id 是这个数（表单里的字符串）的项目，没有为 null */
	private JSONObject project(String id) throws JSONException {
		JSONArray list = data.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			if (("" + list.getJSONObject(i).getInt("id")).equals(id)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** id 是这个数的往届项目，没有为 null */
	private JSONObject history(String id) throws JSONException {
		JSONArray list = data.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			JSONArray history = list.getJSONObject(i).getJSONArray("history");
			for (int j = 0; j < history.length(); j++) {
				if (("" + history.getJSONObject(j).getInt("id")).equals(id)) {
					return history.getJSONObject(j);
				}
			}
		}
		return null;
	}

	/** 这个 id 下留的评论或提问，没有就新建一个空的 */
	private static List<Comment> kept(Map<Integer, List<Comment>> all, int id) {
		List<Comment> list = all.get(id);
		if (list == null) {
			list = new ArrayList<Comment>();
			all.put(id, list);
		}
		return list;
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	/** 第 pN 页（从 1 起，不是数按第 1 页）：{"pageCount": 总页数, "data": [...]} */
	private static JSONObject page(List<JSONObject> items, String pN) throws JSONException {
		int page;
		try {
			page = Math.max(1, Integer.parseInt(pN));
		} catch (NumberFormatException e) {
			page = 1;
		}
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * PAGE; i < Math.min(items.size(), page * PAGE); i++) {
			data.put(items.get(i));
		}
		return new JSONObject().put("pageCount", Math.max(1, (items.size() + PAGE - 1) / PAGE)).put("data", data);
	}
}
