/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateTrack {

	/**
	 * Two static ints with no methods; both start at 0.
	 */
	static int groveCount;
	static int oakCount;
}
