/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconHub {

	/**
	 * All three start at 0, Java's default for a static int.
	 */
	static int irisCount;
	static int elmCount;
	static int cedarCount;
}
