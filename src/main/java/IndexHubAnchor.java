/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexHubAnchor {

	/**
	 * Four static ints, each zero when the class loads.
	 */
	static int jungleCount;
	static int glacierCount;
	static int fjordCount;
	static int islandCount;
}
