/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubNode {

	/**
	 * Four shared static ints, all zero when the class loads.
	 */
	static int fernCount;
	static int elmCount;
	static int kelpCount;
	static int groveCount;
}
