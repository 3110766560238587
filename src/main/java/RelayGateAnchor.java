/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class RelayGateAnchor {

	/**
	 * Two static ints, both 0 until written.
	 */
	static int pineCount;
	static int quartzCount;
}
