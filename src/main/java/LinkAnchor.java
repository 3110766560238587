/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class LinkAnchor {

	/**
	 * Static, so each count is shared program-wide and starts at 0.
	 */
	static int harborCount;
	static int emberCount;
	static int islandCount;
}
