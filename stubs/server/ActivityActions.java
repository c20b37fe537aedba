// Part of the stand-in for the app's server (see CommunityServer): the activity actions.
package server;

import org.json.JSONException;
import org.json.JSONObject;

/** 活动：活动列表、详情、关注、报名、成员和发起活动 */
class ActivityActions extends Area {

	ActivityActions(CommunityServer server) {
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
