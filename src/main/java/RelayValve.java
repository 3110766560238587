/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class RelayValve {

	/**
	 * Eight static ints, each 0 at class load; sageCount here is not Relay.sageCount.
	 */
	static int reedCount;
	static int teakCount;
	static int willowCount;
	static int vineCount;
	static int xenonCount;
	static int mapleCount;
	static int quartzCount;
	static int sageCount;
}
