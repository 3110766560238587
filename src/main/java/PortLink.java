/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortLink {

	/**
	 * Static ints start at 0, and resetState sets them to 0 again.
	 */
	static int hazelCount;
	static int jadeCount;
	static int groveCount;
	static int irisCount;
	static int mapleCount;
	static int kelpCount;
}
