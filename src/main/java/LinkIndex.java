/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class LinkIndex {

	/**
	 * Static, so each count is shared program-wide and starts at 0.
	 */
	static int yewCount;
	static int willowCount;
}
