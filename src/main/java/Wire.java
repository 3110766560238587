/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class Wire {

	/**
	 * Each count starts at 0 when the class loads, and none depends on another.
	 */
	static int mapleCount;
	static int novaCount;
	static int pineCount;
}
