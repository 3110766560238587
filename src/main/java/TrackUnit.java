/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class TrackUnit {

	/**
	 * Both start at 0 as static ints.
	 */
	static int cedarCount;
	static int birchCount;
}
