/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class LinkValve {

	/**
	 * Static, so each count is shared program-wide and starts at 0.
	 */
	static int elmCount;
	static int fernCount;
	static int amberCount;
}
