/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class Signal {

	/**
	 * Static ints, so each reads 0 before any code assigns it.
	 */
	static int groveCount;
	static int duneCount;
	static int amberCount;
	static int elmCount;
}
