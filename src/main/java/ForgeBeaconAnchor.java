/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeBeaconAnchor {

	/**
	 * Each count starts at 0; an int incremented past 2147483647 wraps to negative.
	 */
	static int jadeCount;
	static int groveCount;
	static int limeCount;
	static int mapleCount;
	static int irisCount;
	static int hazelCount;
	static int novaCount;
}
