/**
 * Clan chat ranks of the friends list (NpcNode.friendNames), by list position.
 */
final class EntryRanks {

	/**
	 * Holds 200 slots, one per list position; every rank starts at 0.
	 */
	static int[] values = new int[200];
}
