/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class QuayUnit {

	/**
	 * A separate static int that starts at 0 when the class loads.
	 */
	static int amberCount;
}
