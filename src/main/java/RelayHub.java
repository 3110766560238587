/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class RelayHub {

	/**
	 * Three static ints, each starting at 0.
	 */
	static int teakCount;
	static int vineCount;
	static int umberCount;
}
