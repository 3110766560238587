/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorEngine {

	/**
	 * Each of the four starts at zero when the class loads.
	 */
	static int quartzCount;
	static int reedCount;
	static int willowCount;
	static int limeCount;
}
