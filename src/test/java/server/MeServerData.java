package server;

import org.json.JSONException;

/**
 * What the friends and points parts of the server keep, set directly for the personal centre's tests
 * (their actions are other areas' work).
 */
public final class MeServerData {

	private MeServerData() {
	}

	/** The user with tel has the user with friendTel among his friends. */
	public static void befriend(CommunityServer server, String tel, String friendTel) {
		synchronized (server) {
			server.users.get(tel).friends.add(server.users.get(friendTel).id);
		}
	}

	/** Changes the user's points as the server does, with a line in his points log. */
	public static void integral(CommunityServer server, String tel, int change) throws JSONException {
		synchronized (server) {
			server.integral(server.users.get(tel), change, "测试");
		}
	}
}
