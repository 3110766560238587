/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class Forge {

	/**
	 * Static ints start at 0 when the class loads, so each count begins at zero before any reset.
	 */
	static int islandCount;
	static int fjordCount;
	static int basinCount;
	static int apexCount;
	static int emberCount;
	static int yewCount;
	static int canyonCount;
	static int harborCount;
	static int glacierCount;
}
