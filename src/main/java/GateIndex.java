/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateIndex {

	/**
	 * Two static ints only; each begins at 0 on initialisation.
	 */
	static int cedarCount;
	static int amberCount;
}
