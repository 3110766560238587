/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexEngineAnchor {

	/**
	 * Six static ints; all start at zero and each is shared program-wide.
	 */
	static int sageCount;
	static int pineCount;
	static int umberCount;
	static int quartzCount;
	static int oakCount;
	static int vineCount;
}
