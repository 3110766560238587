/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconAnchorAnchor {

	/**
	 * Both start at 0, Java's default for a static int, matching the reset value.
	 */
	static int cedarCount;
	static int fernCount;
}
