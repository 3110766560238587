/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SignalValve {

	/**
	 * Eleven counters; as static ints, each holds 0 until something assigns it or resetState
	 * clears it.
	 */
	static int umberCount;
	static int basinCount;
	static int mapleCount;
	static int sageCount;
	static int apexCount;
	static int knollCount;
	static int pineCount;
	static int deltaCount;
	static int emberCount;
	static int limeCount;
	static int jungleCount;
}
