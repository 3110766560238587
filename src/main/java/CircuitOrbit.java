/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitOrbit {

	/**
	 * Four counters that start at 0, none depending on another.
	 */
	static int hazelCount;
	static int novaCount;
	static int jadeCount;
	static int pineCount;
}
