/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeIndex {

	/**
	 * Ten counters; each is a static int at 0 until bumped, with no copy per instance.
	 */
	static int fjordCount;
	static int quasarCount;
	static int jungleCount;
	static int orbitCount;
	static int glacierCount;
	static int islandCount;
	static int nebulaCount;
	static int harborCount;
	static int emberCount;
	static int prairieCount;
}
