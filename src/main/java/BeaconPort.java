/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconPort {

	/**
	 * Starts at 0, Java's default for a static int.
	 */
	static int duneCount;
}
