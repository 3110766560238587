/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class LinkQuay {

	/**
	 * Static, so each count is shared program-wide and starts at 0.
	 */
	static int umberCount;
	static int mapleCount;
	static int oakCount;
}
