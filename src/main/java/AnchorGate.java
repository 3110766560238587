/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorGate {

	/**
	 * All three start at zero and go back there together.
	 */
	static int amberCount;
	static int cedarCount;
	static int birchCount;
}
