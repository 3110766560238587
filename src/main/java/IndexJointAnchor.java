/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexJointAnchor {

	/**
	 * Seven static ints, zero at class load and shared by every caller.
	 */
	static int oakCount;
	static int sageCount;
	static int vineCount;
	static int pineCount;
	static int willowCount;
	static int umberCount;
	static int reedCount;
}
