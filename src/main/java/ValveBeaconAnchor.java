/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ValveBeaconAnchor {

	/**
	 * These are six independent counters, each 0 until something assigns it.
	 */
	static int birchCount;
	static int groveCount;
	static int amberCount;
	static int fernCount;
	static int elmCount;
	static int duneCount;
}
