/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexNode {

	/**
	 * Three static ints, each starting at zero at class load.
	 */
	static int groveCount;
	static int duneCount;
	static int cedarCount;
}
