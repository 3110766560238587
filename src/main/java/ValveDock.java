/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ValveDock {

	/**
	 * Each count starts at 0 with the class and is a field of its own.
	 */
	static int islandCount;
	static int glacierCount;
	static int jungleCount;
}
