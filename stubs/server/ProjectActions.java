// Part of the stand-in for the app's server (see CommunityServer): the project, contest and PK actions.
package server;

import org.json.JSONException;
import org.json.JSONObject;

/** 项目、竞赛和达人 PK：项目列表、项目信息、参加、答疑、图片、视频、线上活动 */
class ProjectActions extends Area {

	ProjectActions(CommunityServer server) {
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
