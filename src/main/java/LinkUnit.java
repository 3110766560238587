/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class LinkUnit {

	/**
	 * Static, so the count is shared program-wide and starts at 0.
	 */
	static int amberCount;
}
