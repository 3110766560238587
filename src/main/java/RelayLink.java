/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class RelayLink {

	/**
	 * Two static ints, both starting at 0.
	 */
	static int elmCount;
	static int birchCount;
}
