/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconOrbit {

	/**
	 * All eleven start at 0, the default of a static int; willowAltCount is a field of its own.
	 */
	static int reedCount;
	static int quartzCount;
	static int apexCount;
	static int oakCount;
	static int mapleCount;
	static int willowAltCount;
	static int novaCount;
	static int sageCount;
	static int kelpCount;
	static int amberCount;
	static int canyonCount;
}
