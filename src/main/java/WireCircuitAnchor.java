/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class WireCircuitAnchor {

	/**
	 * A single count, 0 when the class loads and after every reset.
	 */
	static int novaCount;
}
