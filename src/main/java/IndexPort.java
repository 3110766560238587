/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexPort {

	/**
	 * Three shared static ints, all zero when the class loads.
	 */
	static int pineCount;
	static int reedCount;
	static int islandCount;
}
