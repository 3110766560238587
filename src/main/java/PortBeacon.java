/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortBeacon {

	/**
	 * Static ints start at 0, and resetState sets them to 0 again.
	 */
	static int cedarCount;
	static int kelpCount;
	static int duneCount;
	static int limeCount;
}
