// Part of the stand-in for the app's server (see CommunityServer): points, the points shop and addresses.
package server;

import org.json.JSONException;
import org.json.JSONObject;

/** 积分、积分记录、积分商城、兑换和收货地址 */
class PointsActions extends Area {

	PointsActions(CommunityServer server) {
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
