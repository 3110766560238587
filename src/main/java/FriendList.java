/**
 * The friends list of the logged-in player: its names (NpcNode.friendNames), their worlds
 * (FriendWorlds.worlds) and size (FriendCount.value), and the log-in notices waiting to be shown
 * (LocLoader.lookupTable).
 */
final class FriendList {

	private FriendList() {
	}

	/** Empties the list and drops the waiting notices (at logout); guard is the caller's and is not used. */
	static final void reset(boolean guard) {
		// Only positions below the current count are cleared, so value must not exceed the arrays'
		// sizes (worlds holds 200).
		for (int index = 0; index < FriendCount.value; index++) {
			NpcNode.friendNames[index] = null;
			FriendWorlds.worlds[index] = 0;
		}
		// Zeroed after the loop, because the loop bound reads it.
		FriendCount.value = 0;
		LocLoader.lookupTable.clear(true);
	}
}
