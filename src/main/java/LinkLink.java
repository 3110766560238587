/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class LinkLink {

	/**
	 * Static, so each count is shared program-wide and starts at 0.
	 */
	static int groveCount;
	static int birchCount;
}
