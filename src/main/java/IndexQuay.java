/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexQuay {

	/**
	 * Seven static ints, each zero at class load and shared by every caller.
	 */
	static int jadeCount;
	static int fernCount;
	static int hazelCount;
	static int kelpCount;
	static int cedarCount;
	static int irisCount;
	static int mapleCount;
}
