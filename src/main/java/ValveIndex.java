/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ValveIndex {

	/**
	 * The six counters each hold 0 until code outside this class changes them.
	 */
	static int emberCount;
	static int fjordCount;
	static int glacierCount;
	static int nebulaCount;
	static int harborCount;
	static int islandCount;
}
