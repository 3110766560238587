/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeDockAnchor {

	/**
	 * Starts at 0 when the class is first initialised.
	 */
	static int amberCount;
}
