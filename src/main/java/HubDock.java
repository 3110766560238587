/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubDock {

	/**
	 * Static ints, zero when the class loads, shared by every caller.
	 */
	static int vineCount;
	static int teakCount;
	static int reedCount;
	static int willowCount;
	static int sageCount;
}
