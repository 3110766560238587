/**
 * Holds call counters and a state value that StateFlag.resetState zeroes.
 */
final class BeaconBeacon {

	/**
	 * All start at 0, the default of a static int and the value the reset writes back, fjordValue
	 * included.
	 */
	static int yewCount;
	static int vineCount;
	static int reedCount;
	static int quartzCount;
	static int willowCount;
	static int zincCount;
	static int pineCount;
	static int oakCount;
	static int teakCount;

	/** A state value; StateFlag.resetState sets it back to 0. */
	static int fjordValue;
}
