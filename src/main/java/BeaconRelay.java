/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconRelay {

	/**
	 * All sixteen start at 0, the default of a static int and the value the reset writes back;
	 * groveAltCount is a field of its own.
	 */
	static int kelpCount;
	static int hazelCount;
	static int reedCount;
	static int irisCount;
	static int birchCount;
	static int fernCount;
	static int teakCount;
	static int oakCount;
	static int duneCount;
	static int amberCount;
	static int cedarCount;
	static int limeCount;
	static int pineCount;
	static int groveAltCount;
	static int mapleCount;
	static int quartzCount;
}
