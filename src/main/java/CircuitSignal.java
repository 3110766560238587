/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitSignal {

	/**
	 * Six counters; each is 0 when the class first loads.
	 */
	static int hazelCount;
	static int mapleCount;
	static int novaCount;
	static int groveCount;
	static int jadeCount;
	static int irisCount;
}
