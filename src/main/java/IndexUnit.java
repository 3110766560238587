/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexUnit {

	/**
	 * Three static ints, all zero at class load, one shared value each.
	 */
	static int limeCount;
	static int oakCount;
	static int mapleCount;
}
