// Part of the stand-in for the app's server (see CommunityServer): a club's notices, audits, memorabilia, activities and showcase.
package server;

import org.json.JSONException;
import org.json.JSONObject;

/** 社团的公告、审核、大事记、活动和风采 */
class ClubPageActions extends Area {

	ClubPageActions(CommunityServer server) {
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
