/**
 * Holds call counters that StateFlag zeroes.
 */
final class RelayDock {

	/**
	 * Two static ints; both read 0 until set.
	 */
	static int yewCount;
	static int islandCount;
}
