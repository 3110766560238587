/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class Valve {

	/**
	 * All three counts start at 0 when the class loads, and none is read here.
	 */
	static int glacierCount;
	static int fjordCount;
	static int emberCount;
}
