/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconDock {

	/**
	 * All three start at 0, Java's default for a static int.
	 */
	static int reedCount;
	static int sageCount;
	static int willowCount;
}
