/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexIndexAnchor {

	/**
	 * Nine static ints, all zero when the class loads; each is one value shared program-wide.
	 */
	static int xenonCount;
	static int reedCount;
	static int sageCount;
	static int vineCount;
	static int oakCount;
	static int pineCount;
	static int mapleCount;
	static int umberCount;
	static int novaCount;
}
