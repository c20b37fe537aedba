package server;

/**
 * The club manager's audit of a join request, as the notices screens do it (AssnMsg/chkDo, another area): the
 * request that AssnCreate/add kept moves the user into the club's members.
 */
public final class ClubAudit {

	private ClubAudit() {
	}

	/** Approves the user's pending request to join the club; fails if there is none. */
	public static void approve(CommunityServer server, int clubId, String tel) {
		synchronized (server) {
			Club club = server.clubs.get(clubId);
			CommunityServer.Account user = server.users.get(tel);
			if (club == null || user == null || club.applies.remove(user.id) == null) {
				throw new AssertionError(tel + " has not asked to join club " + clubId);
			}
			club.members.put(user.id, Club.MEMBER);
		}
	}
}
