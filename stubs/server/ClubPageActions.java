// Part of the stand-in for the app's server (see CommunityServer): a club's notices, audits, memorabilia, activities and showcase.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 社团的公告、审核、大事记和风采（社团的活动在 ActivityActions）。
 * 通知：社长、管理员发，成员读；每人的已读和删除各记各的。
 * 审核：入社申请在 Club.applies（AssnCreate/add 写），列审核时给每个等审核的申请记一条审核消息，
 * 同意的进 Club.members 当社员，拒绝的去掉申请。
 * 大事记：社长、管理员加、改、删，带图片；谁都能看和评论。
 * 风采文章：data.json 的 clubs.articles，赞和评论记在这里。
 */
class ClubPageActions extends Area {

	// 列表每页几条
	private static final int PAGE = 10;

	private final Map<Integer, Notice> notices = new LinkedHashMap<Integer, Notice>();
	private final Map<Integer, Check> checks = new LinkedHashMap<Integer, Check>();
	private final Map<Integer, Event> events = new LinkedHashMap<Integer, Event>();
	// 大事记的评论和风采文章的评论
	private final List<Comment> eventComments = new ArrayList<Comment>();
	private final List<Comment> articleComments = new ArrayList<Comment>();
	// 风采文章 id -> 赞过的用户 id
	private final Map<Integer, Set<Integer>> articlePraise = new LinkedHashMap<Integer, Set<Integer>>();
	private int lastId = 0;

	/** 一条通知 */
	private static class Notice {
		int id;
		int clubId;
		int senderId;
		String title;
		String con;
		long addTime;
		final List<String> imgs = new ArrayList<String>();
		// 读过的用户、从自己的列表里删掉的用户
		final Set<Integer> readers = new HashSet<Integer>();
		final Set<Integer> deletedBy = new HashSet<Integer>();
	}

	/** 一条审核消息：一个入社申请 */
	private static class Check {
		int id;
		int clubId;
		int userId;
		String word;
		long addTime;
		// 0 等审核，1 同意，2 拒绝
		int status;
		final Set<Integer> readers = new HashSet<Integer>();
	}

	/** 一条大事记 */
	private static class Event {
		int id;
		int clubId;
		int userId;
		String title;
		String con;
		long showTime;
		// 图片 id -> 文件名
		final Map<Integer, String> pics = new LinkedHashMap<Integer, String>();
	}

	/** 一条评论：对大事记或风采文章 */
	private static class Comment {
		int id;
		// 评论的大事记或文章
		int target;
		// 第几楼
		int floor;
		int userId;
		String con;
		long addTime;
		final Set<Integer> praise = new HashSet<Integer>();
	}

	ClubPageActions(CommunityServer server) {
		super(server);
	}

	@Override
	JSONObject act(String action, CommunityServer.Call call) throws JSONException {
		CommunityServer.Account user = call.user;
		switch (action) {
			/******** 通知 ********/
			case "AssnMsg/affAdd": {
				Club club = server.club(call.get("id"));
				if (club == null) {
					return CommunityServer.refuse("社团不存在");
				}
				if (!club.isManager(user.id)) {
					return CommunityServer.refuse("只有社长和管理员才能发通知");
				}
				if (call.get("title").isEmpty()) {
					return CommunityServer.refuse("请填写通知主题");
				}
				if (call.get("con").isEmpty()) {
					return CommunityServer.refuse("请填写通知内容");
				}
				// 勾了"发消息"的用掉一次消息次数
				if (call.get("msgSend").equals("1")) {
					if (club.msgCount <= 0) {
						return CommunityServer.refuse("发消息的次数已用完");
					}
					club.msgCount--;
				}
				Notice notice = new Notice();
				notice.id = ++lastId;
				notice.clubId = club.id;
				notice.senderId = user.id;
				notice.title = call.get("title");
				notice.con = call.get("con");
				notice.addTime = now();
				notice.imgs.addAll(keepAll(call));
				notice.readers.add(user.id);
				notices.put(notice.id, notice);
				return CommunityServer.ok(new JSONObject().put("id", notice.id));
			}
			case "AssnMsg/affList": {
				Club club = server.club(call.get("id"));
				if (club == null) {
					return CommunityServer.refuse("社团不存在");
				}
				if (club.job(user.id) == null) {
					return CommunityServer.refuse("只有社团成员才能看通知");
				}
				JSONArray list = new JSONArray();
				List<Notice> mine = new ArrayList<Notice>();
				for (Notice notice : notices.values()) {
					if (notice.clubId == club.id && !notice.deletedBy.contains(user.id)) {
						mine.add(notice);
					}
				}
				Collections.reverse(mine);
				for (Notice notice : mine) {
					list.put(notice(notice, club, user));
				}
				return CommunityServer.ok(new JSONObject().put("list", list));
			}
			case "AssnMsg/affInfo": {
				Notice notice = notices.get(id(call.get("id")));
				Club club = notice == null ? null : server.clubs.get(notice.clubId);
				if (club == null || notice.deletedBy.contains(user.id)) {
					return CommunityServer.refuse("通知不存在");
				}
				if (club.job(user.id) == null) {
					return CommunityServer.refuse("只有社团成员才能看通知");
				}
				notice.readers.add(user.id);
				return CommunityServer.ok(new JSONObject().put("result", notice(notice, club, user)));
			}
			case "AssnMsg/affDel": {
				List<Notice> chosen = new ArrayList<Notice>();
				for (int id : numbers(call.get("id"))) {
					Notice notice = notices.get(id);
					Club club = notice == null ? null : server.clubs.get(notice.clubId);
					if (club == null || club.job(user.id) == null || notice.deletedBy.contains(user.id)) {
						return CommunityServer.refuse("通知不存在");
					}
					chosen.add(notice);
				}
				if (chosen.isEmpty()) {
					return CommunityServer.refuse("请选择要删除的通知");
				}
				// 只从自己的列表里删掉
				for (Notice notice : chosen) {
					notice.deletedBy.add(user.id);
				}
				return CommunityServer.ok(new JSONObject());
			}
			/******** 审核 ********/
			case "AssnMsg/chkList": {
				Club club = server.club(call.get("id"));
				if (club == null) {
					return CommunityServer.refuse("社团不存在");
				}
				if (!club.isManager(user.id)) {
					return CommunityServer.refuse("只有社长和管理员才能审核");
				}
				syncChecks(club);
				JSONArray list = new JSONArray();
				List<Check> mine = new ArrayList<Check>();
				for (Check check : checks.values()) {
					if (check.clubId == club.id) {
						mine.add(check);
					}
				}
				Collections.reverse(mine);
				for (Check check : mine) {
					list.put(check(check, club, user));
				}
				return CommunityServer.ok(new JSONObject().put("list", list));
			}
			case "AssnMsg/chkInfo": {
				Check check = checks.get(id(call.get("id")));
				Club club = check == null ? null : server.clubs.get(check.clubId);
				if (club == null) {
					return CommunityServer.refuse("该申请不存在");
				}
				if (!club.isManager(user.id)) {
					return CommunityServer.refuse("只有社长和管理员才能审核");
				}
				check.readers.add(user.id);
				return CommunityServer.ok(new JSONObject().put("result", check(check, club, user)));
			}
			case "AssnMsg/chkDo": {
				Check check = checks.get(id(call.get("id")));
				Club club = check == null ? null : server.clubs.get(check.clubId);
				if (club == null) {
					return CommunityServer.refuse("该申请不存在");
				}
				if (!club.isManager(user.id)) {
					return CommunityServer.refuse("只有社长和管理员才能审核");
				}
				String op = call.get("op");
				if (!op.equals("0") && !op.equals("1")) {
					return CommunityServer.refuse("请选择同意或拒绝");
				}
				if (check.status != 0) {
					return CommunityServer.refuse(check.status == 1 ? "该申请已被同意" : "该申请已被拒绝");
				}
				// 申请人撤回了申请或已经进了社团
				if (!club.applies.containsKey(check.userId) || club.job(check.userId) != null) {
					return CommunityServer.refuse("该申请已失效");
				}
				club.applies.remove(check.userId);
				if (op.equals("1")) {
					club.members.put(check.userId, Club.MEMBER);
					check.status = 1;
				} else {
					check.status = 2;
				}
				check.readers.add(user.id);
				return CommunityServer.ok(new JSONObject());
			}
			case "AssnMsg/chkDel": {
				List<Check> chosen = new ArrayList<Check>();
				for (int id : numbers(call.get("id"))) {
					Check check = checks.get(id);
					Club club = check == null ? null : server.clubs.get(check.clubId);
					if (club == null) {
						return CommunityServer.refuse("该申请不存在");
					}
					if (!club.isManager(user.id)) {
						return CommunityServer.refuse("只有社长和管理员才能审核");
					}
					chosen.add(check);
				}
				if (chosen.isEmpty()) {
					return CommunityServer.refuse("请选择要删除的消息");
				}
				// 删掉等审核的消息，申请也就没有了
				for (Check check : chosen) {
					if (check.status == 0) {
						server.clubs.get(check.clubId).applies.remove(check.userId);
					}
					checks.remove(check.id);
				}
				return CommunityServer.ok(new JSONObject());
			}
			/******** 大事记 ********/
			case "AssnEvent/eventList": {
				Club club = server.club(call.get("id"));
				if (club == null) {
					return CommunityServer.refuse("社团不存在");
				}
				List<Event> list = eventsOf(club);
				JSONArray data = new JSONArray();
				for (Event event : page(list, call.get("pN"))) {
					data.put(event(event));
				}
				return CommunityServer.ok(new JSONObject().put("data", data).put("pageCount", pageCount(list.size())));
			}
			case "AssnEvent/eventAdd": {
				Club club = server.club(call.get("id"));
				if (club == null) {
					return CommunityServer.refuse("社团不存在");
				}
				JSONObject wrong = checkEvent(club, call);
				if (wrong != null) {
					return wrong;
				}
				Event event = new Event();
				event.id = ++lastId;
				event.clubId = club.id;
				event.userId = user.id;
				fillEvent(event, call);
				events.put(event.id, event);
				return CommunityServer.ok(new JSONObject().put("id", event.id));
			}
			case "AssnEvent/eventEdit": {
				Event event = events.get(id(call.get("id")));
				Club club = event == null ? null : server.clubs.get(event.clubId);
				if (club == null) {
					return CommunityServer.refuse("大事记不存在");
				}
				JSONObject wrong = checkEvent(club, call);
				if (wrong != null) {
					return wrong;
				}
				for (int picId : numbers(call.get("delImgIds"))) {
					event.pics.remove(picId);
				}
				fillEvent(event, call);
				return CommunityServer.ok(new JSONObject().put("id", event.id));
			}
			case "AssnEvent/eventDel": {
				Club club = server.club(call.get("id"));
				Event event = events.get(id(call.get("eid")));
				if (club == null || event == null || event.clubId != club.id) {
					return CommunityServer.refuse("大事记不存在");
				}
				if (!club.isManager(user.id)) {
					return CommunityServer.refuse("只有社长和管理员才能删除大事记");
				}
				events.remove(event.id);
				Iterator<Comment> comments = eventComments.iterator();
				while (comments.hasNext()) {
					if (comments.next().target == event.id) {
						comments.remove();
					}
				}
				return CommunityServer.ok(new JSONObject());
			}
			case "Assn/comment": {
				Event event = events.get(id(call.get("id")));
				if (event == null) {
					return CommunityServer.refuse("大事记不存在");
				}
				List<Comment> list = commentsOf(eventComments, event.id);
				JSONArray data = new JSONArray();
				for (Comment comment : page(list, call.get("pN"))) {
					data.put(comment(comment, user));
				}
				return CommunityServer.ok(new JSONObject().put("data", data).put("pageCount", pageCount(list.size())));
			}
			case "Assn/addComment": {
				Event event = events.get(id(call.get("i_id")));
				if (event == null) {
					return CommunityServer.refuse("大事记不存在");
				}
				return addComment(eventComments, event.id, call);
			}
			case "Assn/commentPraise": {
				Comment comment = null;
				for (Comment one : eventComments) {
					if (one.id == longNumber(call.get("i_id"))) {
						comment = one;
					}
				}
				if (comment == null) {
					return CommunityServer.refuse("评论不存在");
				}
				if (!comment.praise.add(user.id)) {
					return CommunityServer.refuse("你已经赞过了");
				}
				return CommunityServer.ok(new JSONObject().put("praise_count", comment.praise.size()));
			}
			/******** 风采 ********/
			case "Assn/assnaArticleInfo": {
				JSONObject article = article(call.get("id"));
				if (article == null) {
					return CommunityServer.refuse("文章不存在");
				}
				int id = article.getInt("id");
				List<Comment> list = commentsOf(articleComments, id);
				JSONObject result = new JSONObject();
				result.put("pageCount", pageCount(list.size()));
				result.put("title", article.getString("title"));
				result.put("abstract", article.getString("abstract"));
				result.put("img", article.getString("img"));
				result.put("url", article.optString("url"));
				result.put("link_type", article.optInt("link_type"));
				result.put("login", article.optInt("login"));
				JSONArray imgList = new JSONArray();
				JSONArray imgs = article.optJSONArray("imgs");
				for (int i = 0; imgs != null && i < imgs.length(); i++) {
					imgList.put(new JSONObject().put("img_url", imgs.getString(i)));
				}
				result.put("imgList", imgList);
				Set<Integer> praise = praiseOf(id);
				result.put("praise_status", praise.contains(user.id) ? 1 : 0);
				result.put("praiseNum", praise.size());
				result.put("commentNum", list.size());
				JSONArray commenList = new JSONArray();
				for (Comment comment : page(list, call.get("pN"))) {
					commenList.put(comment(comment, user));
				}
				result.put("commenList", commenList);
				return CommunityServer.ok(new JSONObject().put("result", result));
			}
			case "Assn/assnArticlePraise": {
				JSONObject article = article(call.get("pid"));
				if (article == null) {
					return CommunityServer.refuse("文章不存在");
				}
				Set<Integer> praise = praiseOf(article.getInt("id"));
				if (!praise.add(user.id)) {
					return CommunityServer.refuse("你已经赞过了");
				}
				// 社团页的风采列表读文章上的赞数
				article.put("praiseNum", praise.size());
				return CommunityServer.ok(new JSONObject().put("praiseNum", praise.size()));
			}
			case "Assn/addAssnComment": {
				JSONObject article = article(call.get("i_id"));
				if (article == null) {
					return CommunityServer.refuse("文章不存在");
				}
				JSONObject answer = addComment(articleComments, article.getInt("id"), call);
				// 社团页的风采列表读文章上的评论数
				article.put("commentNum", commentsOf(articleComments, article.getInt("id")).size());
				return answer;
			}
			default:
				return null;
		}
	}

	/******************************** 通知和审核 ********************************/

	/** 通知列表的一项：read 是这个用户读过没有，no_read 是还没读的成员数 */
	private JSONObject notice(Notice notice, Club club, CommunityServer.Account user) throws JSONException {
		int noRead = 0;
		for (int member : club.members.keySet()) {
			if (!notice.readers.contains(member)) {
				noRead++;
			}
		}
		JSONArray imgs = new JSONArray();
		for (String img : notice.imgs) {
			imgs.put(img);
		}
		JSONObject item = new JSONObject();
		item.put("id", notice.id);
		item.put("title", notice.title);
		item.put("con", notice.con);
		item.put("addtime", String.valueOf(notice.addTime));
		item.put("type", 0);
		item.put("a_id", club.id);
		item.put("read", notice.readers.contains(user.id) ? 1 : 0);
		item.put("no_read", noRead);
		item.put("member_num", club.members.size());
		item.put("status", 0);
		item.put("imgs", imgs);
		item.put("send_user", sender(notice.senderId, club));
		return item;
	}

	/** 审核列表的一项：con 是申请的话，send_user 是申请人；处理过或看过的算已读 */
	private JSONObject check(Check check, Club club, CommunityServer.Account user) throws JSONException {
		JSONObject item = new JSONObject();
		item.put("id", check.id);
		item.put("title", "申请加入" + club.name);
		item.put("con", check.word);
		item.put("addtime", String.valueOf(check.addTime));
		item.put("type", 1);
		item.put("a_id", club.id);
		item.put("read", check.status != 0 || check.readers.contains(user.id) ? 1 : 0);
		item.put("status", check.status);
		item.put("imgs", new JSONArray());
		item.put("send_user", sender(check.userId, club));
		return item;
	}

	/** 发通知的人或申请人；chkMem 是他在社团里的职位，不是成员为 -1 */
	private JSONObject sender(int userId, Club club) throws JSONException {
		CommunityServer.Account account = server.user(userId);
		Integer job = club.job(userId);
		return new JSONObject().put("id", userId).put("name", account == null ? "" : account.name)
				.put("icon", account == null ? "" : account.icon).put("school_id", account == null ? 0 : account.schoolId)
				.put("chkMem", job == null ? -1 : job);
	}

	/** 社团里每个等审核的申请都有一条等审核的消息 */
	private void syncChecks(Club club) {
		for (Map.Entry<Integer, String> apply : club.applies.entrySet()) {
			boolean found = false;
			for (Check check : checks.values()) {
				if (check.clubId == club.id && check.userId == apply.getKey() && check.status == 0) {
					found = true;
				}
			}
			if (!found) {
				Check check = new Check();
				check.id = ++lastId;
				check.clubId = club.id;
				check.userId = apply.getKey();
				check.word = apply.getValue();
				check.addTime = now();
				checks.put(check.id, check);
			}
		}
	}

	/** 这个成员还没读的、没删掉的社团通知数（成员列表的 noinfo_num） */
	int unread(Club club, int userId) {
		int count = 0;
		for (Notice notice : notices.values()) {
			if (notice.clubId == club.id && !notice.readers.contains(userId) && !notice.deletedBy.contains(userId)) {
				count++;
			}
		}
		return count;
	}

	/******************************** 大事记 ********************************/

	/** 社团的大事记，新的在前，同一年的挨在一起 */
	private List<Event> eventsOf(Club club) {
		List<Event> list = new ArrayList<Event>();
		for (Event event : events.values()) {
			if (event.clubId == club.id) {
				list.add(event);
			}
		}
		Collections.sort(list, new Comparator<Event>() {
			@Override
			public int compare(Event a, Event b) {
				return a.showTime != b.showTime ? (a.showTime > b.showTime ? -1 : 1) : b.id - a.id;
			}
		});
		return list;
	}

	/** 社团最新的 count 条大事记（社团列表和主页的 event） */
	JSONArray latestEvents(Club club, int count) throws JSONException {
		JSONArray latest = new JSONArray();
		for (Event event : eventsOf(club)) {
			if (latest.length() == count) {
				break;
			}
			latest.put(event(event));
		}
		return latest;
	}

	/** 加、改大事记的请求有没有错：只有社长、管理员，主题和内容都要有，时间不能晚于现在；没错为 null */
	private JSONObject checkEvent(Club club, CommunityServer.Call call) throws JSONException {
		if (!club.isManager(call.user.id)) {
			return CommunityServer.refuse("只有社长和管理员才能编辑大事记");
		}
		if (call.get("title").isEmpty() || call.get("con").isEmpty()) {
			return CommunityServer.refuse("请填写大事记的主题和内容");
		}
		if (longNumber(call.get("showtime")) > now()) {
			return CommunityServer.refuse("大事记的时间不能晚于现在");
		}
		return null;
	}

	/** 把请求的主题、内容、时间和上传的图片记到大事记上；没给时间的算现在 */
	private void fillEvent(Event event, CommunityServer.Call call) {
		event.title = call.get("title");
		event.con = call.get("con");
		long showTime = longNumber(call.get("showtime"));
		event.showTime = showTime > 0 ? showTime : now();
		for (String name : keepAll(call)) {
			event.pics.put(++lastId, name);
		}
	}

	private JSONObject event(Event event) throws JSONException {
		CommunityServer.Account account = server.user(event.userId);
		JSONArray imgs = new JSONArray();
		for (Map.Entry<Integer, String> pic : event.pics.entrySet()) {
			imgs.put(new JSONObject().put("id", pic.getKey()).put("img", pic.getValue()));
		}
		JSONObject item = new JSONObject();
		item.put("id", event.id);
		item.put("title", event.title);
		item.put("con", event.con);
		item.put("showtime", String.valueOf(event.showTime));
		item.put("u_id", event.userId);
		item.put("name", account == null ? "" : account.name);
		item.put("imgs", imgs);
		return item;
	}

	/******************************** 评论和风采 ********************************/

	private JSONObject addComment(List<Comment> comments, int target, CommunityServer.Call call) throws JSONException {
		if (call.get("con").isEmpty()) {
			return CommunityServer.refuse("请输入评论内容");
		}
		Comment comment = new Comment();
		comment.id = ++lastId;
		comment.target = target;
		comment.floor = commentsOf(comments, target).size() + 1;
		comment.userId = call.user.id;
		comment.con = call.get("con");
		comment.addTime = now();
		comments.add(comment);
		return CommunityServer.ok(new JSONObject().put("id", comment.id));
	}

	/** 对这个大事记或文章的评论，新的在前 */
	private static List<Comment> commentsOf(List<Comment> comments, int target) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment comment : comments) {
			if (comment.target == target) {
				list.add(0, comment);
			}
		}
		return list;
	}

	private JSONObject comment(Comment comment, CommunityServer.Account user) throws JSONException {
		CommunityServer.Account account = server.user(comment.userId);
		JSONObject item = new JSONObject();
		item.put("id", comment.id);
		item.put("i_id", comment.target);
		item.put("con", comment.con);
		item.put("addtime", String.valueOf(comment.addTime));
		item.put("comment_num", comment.floor);
		item.put("com_user", account == null ? "" : account.name);
		item.put("icon", account == null ? "" : account.icon);
		item.put("school_id", account == null ? 0 : account.schoolId);
		item.put("school_time", account == null ? "0" : account.schoolTime);
		item.put("praise_count", comment.praise.size());
		item.put("praise_status", comment.praise.contains(user.id) ? 1 : 0);
		return item;
	}

	/** data.json 里 clubs.articles 中这个 id 的风采文章，没有为 null */
	private JSONObject article(String id) throws JSONException {
		JSONArray articles = server.setting.getJSONObject("clubs").optJSONArray("articles");
		for (int i = 0; articles != null && i < articles.length(); i++) {
			if (articles.getJSONObject(i).getInt("id") == longNumber(id)) {
				return articles.getJSONObject(i);
			}
		}
		return null;
	}

	private Set<Integer> praiseOf(int articleId) {
		Set<Integer> praise = articlePraise.get(articleId);
		if (praise == null) {
			praise = new HashSet<Integer>();
			articlePraise.put(articleId, praise);
		}
		return praise;
	}

	/******************************** 小工具 ********************************/

	/** 留下上传的每个文件，返回它们的名字 */
	private List<String> keepAll(CommunityServer.Call call) {
		List<String> names = new ArrayList<String>();
		for (Map.Entry<String, byte[]> upload : call.uploads.entrySet()) {
			names.add(server.keep(Collections.singletonMap(upload.getKey(), upload.getValue())));
		}
		return names;
	}

	/** 第 pN 页（从 1 起）的几项 */
	private static <T> List<T> page(List<T> list, String pN) {
		int from = (int) Math.max(0, (longNumber(pN) - 1) * PAGE);
		return list.subList(Math.min(from, list.size()), Math.min(from + PAGE, list.size()));
	}

	private static int pageCount(int size) {
		return Math.max(1, (size + PAGE - 1) / PAGE);
	}

	/** 表单里的 id，不是数为 0 */
	private static int id(String value) {
		return (int) longNumber(value);
	}

	/** 表单里的数，不是数为 0 */
	private static long longNumber(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 逗号隔开的 id（如 "5,9,"） */
	private static List<Integer> numbers(String value) {
		List<Integer> ids = new ArrayList<Integer>();
		for (String part : value.split(",")) {
			if (!part.trim().isEmpty()) {
				ids.add((int) longNumber(part));
			}
		}
		return ids;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
