/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class LinkDock {

	/**
	 * Static, so each value is shared program-wide and starts at 0.
	 */
	static int jungleCount;
	static int lagoonCount;
	static int nebulaCount;
	static int harborCount;
	static int knollValue;
}
