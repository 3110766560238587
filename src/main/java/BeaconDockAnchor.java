/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconDockAnchor {

	/**
	 * Both start at 0, Java's default for a static int.
	 */
	static int amberCount;
	static int birchCount;
}
