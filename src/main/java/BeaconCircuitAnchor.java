/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconCircuitAnchor {

	/**
	 * All seven start at 0, Java's default for a static int, matching the reset.
	 */
	static int jadeCount;
	static int limeCount;
	static int reedCount;
	static int irisCount;
	static int novaCount;
	static int quartzCount;
	static int mapleCount;
}
