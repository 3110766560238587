/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class JointTrack {

	/**
	 * One static int counter, 0 when the class initializes.
	 */
	static int teakCount;
}
