/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconBeaconAnchor {

	/**
	 * Starts at 0, Java's default for a static int, matching the reset.
	 */
	static int amberCount;
}
