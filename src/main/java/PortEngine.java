/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortEngine {

	/**
	 * Static ints start at 0, and resetState sets them to 0 again.
	 */
	static int groveCount;
	static int pineCount;
	static int mapleCount;
	static int duneCount;
	static int amberCount;
}
