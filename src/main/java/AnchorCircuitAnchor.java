/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorCircuitAnchor {

	/**
	 * Both counters start at zero when the class loads.
	 */
	static int limeCount;
	static int jadeCount;
}
