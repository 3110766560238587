/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class LinkBeacon {

	/**
	 * Static, so each count is shared program-wide and starts at 0.
	 */
	static int sageCount;
	static int mapleCount;
	static int teakCount;
}
