/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexAnchorAnchor {

	/**
	 * Seven static ints; each starts at zero and is shared by all callers.
	 */
	static int elmCount;
	static int reedCount;
	static int pineCount;
	static int cedarCount;
	static int birchCount;
	static int novaCount;
	static int jadeCount;
}
