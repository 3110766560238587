/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class TagGroup {

	/**
	 * All five counters start at 0 when the class loads.
	 */
	static int hazelCount;
	static int limeCount;
	static int irisCount;
	static int groveCount;
	static int jadeCount;
}
