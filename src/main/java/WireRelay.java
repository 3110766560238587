/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class WireRelay {

	/**
	 * Four counts, 0 at the start and again after each reset.
	 */
	static int umberCount;
	static int teakCount;
	static int quartzCount;
	static int vineCount;
}
