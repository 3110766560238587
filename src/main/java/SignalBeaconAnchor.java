/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SignalBeaconAnchor {

	/**
	 * A single counter that reads 0 until something assigns it.
	 */
	static int amberCount;
}
