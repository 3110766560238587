/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class JointBeacon {

	/**
	 * Starts at 0 when the class initializes, as every static int does.
	 */
	static int birchCount;
}
