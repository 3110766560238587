/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconHubAnchor {

	/**
	 * All eight start at 0, the default of a static int and the value the reset writes back.
	 */
	static int mapleCount;
	static int reedCount;
	static int quartzCount;
	static int sageCount;
	static int novaCount;
	static int vineCount;
	static int xenonCount;
	static int kelpCount;
}
