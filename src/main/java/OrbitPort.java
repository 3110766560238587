/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class OrbitPort {

	/**
	 * Six static counters, each zero when the class loads and none tied to another.
	 */
	static int harborCount;
	static int jungleCount;
	static int emberCount;
	static int fjordCount;
	static int lagoonCount;
	static int islandCount;
}
