/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class RelayNode {

	/**
	 * Two separate static ints, each 0 until written.
	 */
	static int birchCount;
	static int amberCount;
}
