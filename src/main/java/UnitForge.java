/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class UnitForge {

	/**
	 * Three counters, each 0 at start as a static int.
	 */
	static int glacierCount;
	static int islandCount;
	static int emberCount;
}
