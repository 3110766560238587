/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubUnit {

	/**
	 * Seven static ints, each zero at class load and shared program-wide.
	 */
	static int umberCount;
	static int sageCount;
	static int teakCount;
	static int willowCount;
	static int xenonCount;
	static int vineCount;
	static int reedCount;
}
