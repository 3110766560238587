/**
 * Notes on the friends list (NpcNode.friendNames), by list position; null where there is none.
 */
final class EntryNotes {

	/**
	 * Holds 200 slots, one per list position 0 to 199; every slot starts null.
	 */
	static String[] values = new String[200];
}
