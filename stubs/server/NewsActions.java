// Part of the stand-in for the app's server (see CommunityServer): news, web pages and ads.
package server;

import org.json.JSONException;
import org.json.JSONObject;

/** 资讯、网页和广告 */
class NewsActions extends Area {

	NewsActions(CommunityServer server) {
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
