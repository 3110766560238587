/**
 * Status flags of the friends list (NpcNode.friendNames), by list position.
 */
final class EntryStatus {

	/**
	 * Holds 200 slots by list position; every flag starts at 0 until it is set.
	 */
	static int[] values = new int[200];
}
