/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class UnitLink {

	/**
	 * Eight counters, all 0 at start; a new field needs its own reset line.
	 */
	static int orbitCount;
	static int jungleCount;
	static int emberCount;
	static int islandCount;
	static int mesaCount;
	static int fjordCount;
	static int harborCount;
	static int knollCount;
}
