/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortGateAnchor {

	/**
	 * Static ints start at 0, and resetState sets them to 0 again.
	 */
	static int fernCount;
	static int cedarCount;
	static int duneCount;
}
