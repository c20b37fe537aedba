// Part of the stand-in for the app's server (see CommunityServer): the club actions (社团).
package server;

import org.json.JSONException;
import org.json.JSONObject;

/** 社团：建社团、社团列表、社团主页、加入和成员 */
class ClubActions extends Area {

	private int lastClubId = 0;

	ClubActions(CommunityServer server) {
		super(server);
	}

	@Override
	JSONObject act(String action, CommunityServer.Call call) throws JSONException {
		CommunityServer.Account user = call.user;
		switch (action) {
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
				club.msgCount = server.setting.getJSONObject("clubs").getInt("msgCount");
				if (!call.uploads.isEmpty()) {
					club.icon = server.keep(call.uploads);
				}
				club.members.put(user.id, Club.LEADER);
				server.clubs.put(club.id, club);
				return CommunityServer.ok(new JSONObject().put("id", club.id));
			}
			case "Assn/msgCount": {
				Club club = server.club(call.get("id"));
				if (club == null) {
					return CommunityServer.refuse("社团不存在");
				}
				return CommunityServer.ok(new JSONObject().put("result", new JSONObject().put("msg_count", club.msgCount)));
			}
			// 社团页（ClubPageActions）的审核要用的最小的入社申请，和社团这块的 AssnCreate/add 合并时以那边为准
			case "AssnCreate/add": {
				Club club = server.club(call.get("id"));
				if (club == null) {
					return CommunityServer.refuse("社团不存在");
				}
				if (club.job(user.id) != null || club.applies.containsKey(user.id)) {
					return CommunityServer.refuse("你已经在社团里或正在审核");
				}
				club.applies.put(user.id, call.get("word"));
				return CommunityServer.ok(new JSONObject());
			}
			default:
				return null;
		}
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
