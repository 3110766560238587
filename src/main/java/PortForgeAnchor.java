/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortForgeAnchor {

	/**
	 * Static ints start at 0, and resetState sets them to 0 again.
	 */
	static int amberCount;
	static int fernCount;
	static int elmCount;
	static int cedarCount;
	static int limeCount;
}
