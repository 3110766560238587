/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortBeaconAnchor {

	/**
	 * A static int that starts at 0; resetState sets it to 0 again.
	 */
	static int elmCount;
}
