/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class WireBeaconAnchor {

	/**
	 * Separate ints; a count read between resets covers only the calls made since the last reset.
	 */
	static int birchCount;
	static int jadeCount;
	static int mapleCount;
}
