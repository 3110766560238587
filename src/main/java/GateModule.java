/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateModule {

	/**
	 * Two shared static ints, both 0 when the class is initialised.
	 */
	static int elmCount;
	static int amberCount;
}
