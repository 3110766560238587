/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class WireCircuit {

	/**
	 * Plain static ints, 0 when the class loads and again after each reset.
	 */
	static int mapleAltCount;
	static int irisCount;
	static int hazelCount;
	static int pineCount;
}
