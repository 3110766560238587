/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubIndexAnchor {

	/**
	 * Four static ints, zero at class load, one value each.
	 */
	static int pineCount;
	static int teakCount;
	static int mapleCount;
	static int oakCount;
}
