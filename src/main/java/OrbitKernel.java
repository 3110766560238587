/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class OrbitKernel {

	/**
	 * Two static counters, zero when the class loads.
	 */
	static int amberCount;
	static int birchCount;
}
