/**
 * One member of a named list (EntryList): name, rank flags, world and state; the class also holds
 * the route finder's cost grid.
 */
final class Entry extends Node {
	/**
	 * The member's name; the other fields keep its rank flags, world and state.
	 */
	String name;
	/** Rank flags of the member. */
	byte flags;
	/** The world the member is on. */
	int value;
	/** -1 while the member's entry is usable for a selection. */
	int state;
	/** Route finder grid: steps from the start to each tile of the 128x128 search area. */
	static int[][] distances = new int[128][128];

	/**
	 * Whether this entry is still linked into its list.
	 */
	final boolean isLinked(int guard) {
		// Decided by Node's next field alone; a null next reads as unlinked.
		return next != null;
	}

	/**
	 * The outgoing packet, without a body, that LightingMap2.processEntries sends before it walks
	 * the list. Its opcode (179) is the project's own: the first commit gives none that matches
	 * alone (three unread entries have size 0).
	 */
	static WidgetDefaults defaultKind = new WidgetDefaults(179, 0);
}
