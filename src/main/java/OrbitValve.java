/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class OrbitValve {

	/**
	 * Six static counters, zero when the class loads.
	 */
	static int oakCount;
	static int limeCount;
	static int reedCount;
	static int teakCount;
	static int mapleCount;
	static int novaCount;
}
