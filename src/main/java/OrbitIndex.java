/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class OrbitIndex {

	/**
	 * A single static counter, zero when the class loads.
	 */
	static int amberCount;
}
