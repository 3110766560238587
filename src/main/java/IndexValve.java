/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexValve {

	/**
	 * Five static ints that start at zero when the class loads.
	 */
	static int yewCount;
	static int sageCount;
	static int deltaCount;
	static int umberCount;
	static int zincCount;
}
