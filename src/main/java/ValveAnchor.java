/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ValveAnchor {

	/**
	 * These are seven separate counters, each 0 when the class first loads.
	 */
	static int irisCount;
	static int mapleCount;
	static int hazelCount;
	static int novaCount;
	static int jadeCount;
	static int oakCount;
	static int limeCount;
}
