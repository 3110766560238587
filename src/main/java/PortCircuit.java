/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortCircuit {

	/**
	 * Static ints start at 0, and resetState sets them to 0 again.
	 */
	static int umberCount;
	static int zincCount;
	static int xenonCount;
}
