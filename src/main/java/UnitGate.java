/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class UnitGate {

	/**
	 * Both start at 0 as static ints.
	 */
	static int amberCount;
	static int birchCount;
}
