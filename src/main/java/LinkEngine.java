/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class LinkEngine {

	/**
	 * Static, so each count is shared program-wide and starts at 0.
	 */
	static int canyonCount;
	static int xenonCount;
}
