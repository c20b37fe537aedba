// Part of the stand-in for the app's server (see CommunityServer): one block of its actions.
package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器的一块动作（社团、活动、帖子……）。CommunityServer 认不得的动作依次交给各块；
 * 这时会话已经查过：要登录的动作 call.user 不为空。
 */
abstract class Area {

	final CommunityServer server;

	Area(CommunityServer server) {
		this.server = server;
	}

	/** 表单里的数，不是数为 0 */
	static int number(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 这块的动作（如 "Assn/schoolAssn"）的回答；不是这块的动作返回 null */
	abstract JSONObject act(String action, CommunityServer.Call call) throws JSONException;
}
