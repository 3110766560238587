/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconCircuit {

	/**
	 * All ten start at 0, Java's default for a static int, the same value the reset gives them.
	 */
	static int groveCount;
	static int kelpCount;
	static int quartzCount;
	static int duneCount;
	static int oakCount;
	static int fernCount;
	static int elmCount;
	static int reedCount;
	static int amberCount;
	static int cedarCount;
}
