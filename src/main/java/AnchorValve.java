/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorValve {

	/**
	 * Three counters, each starting at zero with the class.
	 */
	static int mapleCount;
	static int umberCount;
	static int quartzCount;
}
