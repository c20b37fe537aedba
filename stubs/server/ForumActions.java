// Part of the stand-in for the app's server (see CommunityServer): the forum actions (帖子).
package server;

import org.json.JSONException;
import org.json.JSONObject;

/** 帖子：列表、详情、回复、点赞、发帖和搜索 */
class ForumActions extends Area {

	ForumActions(CommunityServer server) {
		super(server);
	}

	@Override
	JSONObject act(String action, CommunityServer.Call call) throws JSONException {
		switch (action) {
			default:
				return null;
		}
	}
}
