/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class QuayIndex {

	/**
	 * Each counter is a separate static int that starts at 0 when the class loads.
	 */
	static int elmCount;
	static int birchCount;
}
