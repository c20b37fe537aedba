// Part of the stand-in for the app's server (see CommunityServer): the personal centre's actions.
package server;

import org.json.JSONException;
import org.json.JSONObject;

/** 我的：个人中心、资料、学生证、成长值和他的社团 */
class MeActions extends Area {

	MeActions(CommunityServer server) {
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
