/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class QuayAnchorAnchor {

	/**
	 * Each counter is a separate static int that starts at 0 when the class loads.
	 */
	static int kelpCount;
	static int groveCount;
}
