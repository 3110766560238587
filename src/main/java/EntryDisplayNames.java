/**
 * Display names of the friends list (NpcNode.friendNames), by list position; null where a friend
 * has none.
 */
final class EntryDisplayNames {

	/**
	 * 200 slots, all null until written, one for each friends list position.
	 */
	static String[] values = new String[200];
}
