/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateRelay {

	/**
	 * One static int, zero when the class is initialised.
	 */
	static int birchCount;
}
