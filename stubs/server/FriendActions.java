// Part of the stand-in for the app's server (see CommunityServer): friends, letters, nearby and feedback.
package server;

import org.json.JSONException;
import org.json.JSONObject;

/** 好友、好友申请、私信、附近和反馈 */
class FriendActions extends Area {

	FriendActions(CommunityServer server) {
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
