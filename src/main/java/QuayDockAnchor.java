/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class QuayDockAnchor {

	/**
	 * Each counter is a separate static int that starts at 0 when the class loads.
	 */
	static int amberCount;
	static int birchCount;
}
