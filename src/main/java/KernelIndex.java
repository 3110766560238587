/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelIndex {

	/**
	 * Five independent counters, each 0 when the class loads.
	 */
	static int prairieCount;
	static int glacierCount;
	static int orbitCount;
	static int jungleCount;
	static int emberCount;
}
