/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubForge {

	/**
	 * Nine static ints, all zero at class load; each has a single program-wide value.
	 */
	static int pineCount;
	static int groveCount;
	static int irisCount;
	static int oakCount;
	static int jadeCount;
	static int mapleCount;
	static int hazelCount;
	static int novaCount;
	static int quartzCount;
}
