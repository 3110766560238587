/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconKernelAnchor {

	/**
	 * The counters and pineValue all start at 0, the default of a static int.
	 */
	static int limeCount;
	static int mapleCount;
	static int kelpCount;
	static int groveCount;
	static int jadeCount;
	static int quartzCount;
	static int irisCount;
	static int hazelCount;
	static int pineValue;
}
