/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexRelay {

	/**
	 * Four static ints, all zero when the class first loads.
	 */
	static int elmCount;
	static int fernCount;
	static int cedarCount;
	static int birchCount;
}
