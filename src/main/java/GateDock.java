/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateDock {

	/**
	 * Each of these statics is 0 until some caller writes it.
	 */
	static int pineCount;
	static int reedCount;
	static int teakCount;
	static int quartzCount;
	static int oakCount;
	static int mapleCount;
}
