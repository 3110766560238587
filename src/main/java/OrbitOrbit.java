/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class OrbitOrbit {

	/**
	 * A single static counter, zero when the class loads.
	 */
	static int oakCount;
}
