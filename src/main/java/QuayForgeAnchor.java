/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class QuayForgeAnchor {

	/**
	 * Each counter is a separate static int that starts at 0 when the class loads.
	 */
	static int jungleCount;
	static int emberCount;
	static int islandCount;
}
