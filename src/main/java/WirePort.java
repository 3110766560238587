/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class WirePort {

	/**
	 * Six independent counts, each an int starting at 0 when the class loads.
	 */
	static int xenonCount;
	static int glacierCount;
	static int pineCount;
	static int novaCount;
	static int mapleCount;
	static int emberCount;
}
