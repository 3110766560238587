/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateDockAnchor {

	/**
	 * Eight static ints, package-private, each starting at 0 when the class initialises.
	 */
	static int teakCount;
	static int vineCount;
	static int sageCount;
	static int willowCount;
	static int oakCount;
	static int reedCount;
	static int quartzCount;
	static int umberCount;
}
