/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class UnitCircuitAnchor {

	/**
	 * Both start at 0 as static ints.
	 */
	static int fernCount;
	static int cedarCount;
}
