/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockValve {

	/**
	 * Three static int counters, zero at load, with no methods attached.
	 */
	static int novaCount;
	static int umberCount;
	static int groveCount;
}
