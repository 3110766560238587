/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class OrbitBeaconAnchor {

	/**
	 * Four static counters, zero when the class loads.
	 */
	static int teakCount;
	static int mapleCount;
	static int quartzCount;
	static int oakCount;
}
