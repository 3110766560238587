/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class UnitWire {

	/**
	 * Four counters, each 0 at start as a static int.
	 */
	static int knollCount;
	static int islandCount;
	static int jungleCount;
	static int harborCount;
}
