/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexLink {

	/**
	 * Three static ints, zero when the class loads, shared by callers.
	 */
	static int jadeCount;
	static int pineCount;
	static int quartzCount;
}
