// Part of the stand-in for the app's server (see CommunityServer): news, web pages and ads.
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 资讯、网页和广告。资讯的类型和文章在 data.json 的 news 里；评论是用户写的，留在内存。
 * 网页：/expert/ 下的地址（文章、达人 PK、项目的介绍、赛制和感想的 url，app 拼出来的首页 ctl=Index&act=home）各答一个简单的 HTML 页面。
 */
class NewsActions extends Area {

	// 每页几条
	private static final int PAGE = 10;

	private final JSONObject news;
	// 评论，按文章 id（文章页"讨论区"的链接带着它）
	private final Map<Integer, List<Comment>> comments = new HashMap<Integer, List<Comment>>();
	private int lastCommentId = 0;

	/** 一条评论：谁、什么时候、说了什么，谁点过赞 */
	private static class Comment {
		int id;
		int articleId;
		CommunityServer.Account user;
		String con;
		long addTime;
		final Set<Integer> praised = new HashSet<Integer>();
	}

	NewsActions(CommunityServer server) throws IOException, JSONException {
		super(server);
		news = server.setting.getJSONObject("news");
		// 文章和广告的图片
		server.files.put("news.png", Files.readAllBytes(Paths.get("stubs/server/news.png")));
		servePages("/expert/");
	}

	@Override
	JSONObject act(String action, CommunityServer.Call call) throws JSONException {
		CommunityServer.Account user = call.user;
		switch (action) {
			case "Article/getTypeList": {
				JSONArray result = new JSONArray();
				JSONArray types = news.getJSONArray("types");
				for (int i = 0; i < types.length(); i++) {
					JSONObject type = types.getJSONObject(i);
					result.put(new JSONObject().put("id", type.getInt("id")).put("name", type.getString("name"))
							.put("banner", type.getString("banner")).put("remind", 0));
				}
				return CommunityServer.ok(new JSONObject().put("result", result));
			}
			case "Article/article": {
				List<JSONObject> list = new ArrayList<JSONObject>();
				JSONArray articles = news.getJSONArray("articles");
				for (int i = 0; i < articles.length(); i++) {
					JSONObject article = articles.getJSONObject(i);
					if (String.valueOf(article.getInt("type_id")).equals(call.get("type_id"))) {
						list.add(new JSONObject().put("id", article.getInt("id")).put("title", article.getString("title"))
								.put("abstract", article.getString("abstract")).put("addtime", article.getString("addtime"))
								.put("img", article.getString("img")).put("display", 1).put("url", url(call, article)));
					}
				}
				return CommunityServer.ok(new JSONObject().put("result", page(list, call)));
			}
			case "Article/comment": {
				List<JSONObject> list = new ArrayList<JSONObject>();
				List<Comment> kept = comments.get(number(call.get("id")));
				if (kept != null) {
					// 新的在前，楼层从 1 数
					for (int i = kept.size() - 1; i >= 0; i--) {
						list.add(json(kept.get(i), i + 1, user));
					}
				}
				return CommunityServer.ok(page(list, call));
			}
			case "Article/addComment": {
				if (call.get("con").isEmpty()) {
					return CommunityServer.refuse("评论内容不能为空");
				}
				Comment comment = new Comment();
				comment.id = ++lastCommentId;
				comment.articleId = number(call.get("i_id"));
				comment.user = user;
				comment.con = call.get("con");
				comment.addTime = System.currentTimeMillis() / 1000;
				List<Comment> kept = comments.get(comment.articleId);
				if (kept == null) {
					kept = new ArrayList<Comment>();
					comments.put(comment.articleId, kept);
				}
				kept.add(comment);
				return CommunityServer.ok(new JSONObject().put("id", comment.id));
			}
			case "Article/commentPraise": {
				Comment comment = comment(number(call.get("i_id")));
				if (comment == null) {
					return CommunityServer.refuse("评论不存在");
				}
				if (!comment.praised.add(user.id)) {
					return CommunityServer.refuse("已经赞过了");
				}
				return CommunityServer.ok(new JSONObject());
			}
			case "Common/upImg":
				if (call.uploads.isEmpty()) {
					return CommunityServer.refuse("请选择图片");
				}
				return CommunityServer.ok(new JSONObject().put("img", server.keep(call.uploads)));
			default:
				return null;
		}
	}

	private JSONObject json(Comment comment, int floor, CommunityServer.Account reader) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", comment.id);
		json.put("i_id", comment.articleId);
		json.put("con", comment.con);
		json.put("addtime", String.valueOf(comment.addTime));
		json.put("com_user", comment.user.name);
		json.put("icon", comment.user.icon);
		json.put("school_id", comment.user.schoolId);
		json.put("school_time", comment.user.schoolTime);
		json.put("comment_num", floor);
		json.put("praise_count", comment.praised.size());
		json.put("praise_status", comment.praised.contains(reader.id) ? 1 : 0);
		return json;
	}

	private Comment comment(int id) {
		for (List<Comment> kept : comments.values()) {
			for (Comment comment : kept) {
				if (comment.id == id) {
					return comment;
				}
			}
		}
		return null;
	}

	/** 第 pN 页：{"pageCount": 总页数, "data": [...]} */
	private static JSONObject page(List<JSONObject> list, CommunityServer.Call call) throws JSONException {
		int pN = Math.max(1, number(call.get("pN")));
		JSONArray data = new JSONArray();
		for (int i = (pN - 1) * PAGE; i < list.size() && i < pN * PAGE; i++) {
			data.put(list.get(i));
		}
		return new JSONObject().put("pageCount", Math.max(1, (list.size() + PAGE - 1) / PAGE)).put("data", data);
	}

	/** 文章页的地址：这台服务器上的 /expert/article/index.php?id= */
	private static String url(CommunityServer.Call call, JSONObject article) throws JSONException {
		return "http://" + call.exchange.getRequestHeaders().getFirst("Host") + "/expert/article/index.php?id=" + article.getInt("id");
	}

	/******************************** 网页 ********************************/

	/**
	 * /expert/ 下的页面，按地址给出 data.json 里它说的那一项：文章页（标题、正文和它的讨论区）、达人 PK 页（名字、介绍，
	 * 可以上传作品照片）、项目的介绍页和赛制页、项目感想页；id 找不到的答 404，其余（如首页 ctl=Index&act=home）给出社团通首页
	 */
	@Override
	void page(HttpExchange exchange) throws IOException, JSONException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		String path = exchange.getRequestURI().getPath();
		String id = query.get("id");
		JSONObject projects = server.setting.getJSONObject("projects");
		String title = "社团通";
		String body = "<p>欢迎来到社团通</p>";
		JSONObject item = null;
		if (path.startsWith("/expert/article/")) {
			item = find(news.getJSONArray("articles"), id);
			if (item != null) {
				title = item.getString("title");
				// 讨论区的链接交给 app 打开这篇文章的评论页
				body = "<p>" + item.getString("content") + "</p><p><a href=\"xxt://?func=1&amp;a_id=" + item.getInt("id") + "\">讨论区</a></p>";
			}
		} else if (path.startsWith("/expert/pk/")) {
			item = find(projects.getJSONArray("pk"), id);
			if (item != null) {
				title = item.getString("name");
				// 上传的链接交给 app 选图上传（Common/upImg），app 把图片名交回 appUpImg
				body = "<p>" + item.getString("intro") + "</p><p><a href=\"xxt://?func=102\">上传作品照片</a></p><p><img id=\"work\" alt=\"\"></p>"
						+ "<script>function appUpImg(img) { document.getElementById('work').src = '/attr/' + img; }</script>";
			}
		} else if (path.startsWith("/expert/project/thought.php")) {
			JSONArray list = projects.getJSONArray("list");
			for (int i = 0; i < list.length() && item == null; i++) {
				item = find(list.getJSONObject(i).getJSONArray("thoughts"), id);
			}
			if (item != null) {
				title = item.getString("title");
				body = "<p>" + item.getString("content") + "</p>";
			}
		} else if (path.startsWith("/expert/project/")) {
			item = find(projects.getJSONArray("list"), id);
			if (item != null && path.startsWith("/expert/project/rules.php")) {
				title = item.getString("name") + " 赛制";
				body = "<p>" + item.getString("rules_text") + "</p>";
			} else if (item != null) {
				title = item.getString("name");
				StringBuilder info = new StringBuilder("<p>" + item.getString("intro") + "</p><ul>");
				JSONArray jx = item.getJSONArray("jx");
				for (int i = 0; i < jx.length(); i++) {
					JSONObject district = jx.getJSONObject(i);
					info.append("<li>").append(district.getString("name")).append("：").append(district.getString("district"))
							.append("，").append(district.getString("time")).append("</li>");
				}
				body = info.append("</ul><p>咨询电话：").append(item.getString("tel")).append("</p>").toString();
			}
		} else {
			// 首页不按 id 找
			item = new JSONObject();
		}
		if (item == null) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		html(exchange, title, "<h1>" + title + "</h1>" + body);
	}

	/** 列表里 id 是这个的那一项，没有时 null */
	private static JSONObject find(JSONArray items, String id) throws JSONException {
		for (int i = 0; i < items.length(); i++) {
			if (String.valueOf(items.getJSONObject(i).getInt("id")).equals(id)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}
}
