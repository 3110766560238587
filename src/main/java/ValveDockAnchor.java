/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ValveDockAnchor {

	/**
	 * This is the class's only counter, and it starts at 0 when the class loads.
	 */
	static int fernCount;
}
