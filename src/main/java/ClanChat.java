/**
 * The clan chat channel the player is in.
 */
final class ClanChat {

	/** Number of members in the channel. */
	static int memberCount;

	/**
	 * Private and empty, so the channel is reached only through its statics.
	 */
	private ClanChat() {
	}

	/** Leaves the channel (at logout): its member list empties. guard is the caller's and is not used. */
	static final void leave(byte guard) {
		// The count is zeroed along with the list below, so the two stay in step after leaving.
		memberCount = 0;
		EntityLists.clanMembers = null;
	}
}
