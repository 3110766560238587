/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class LinkOrbit {

	/**
	 * Static, so the count is shared program-wide and starts at 0.
	 */
	static int fernCount;
}
