/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class UnitOrbit {

	/**
	 * Both start at 0 as static ints.
	 */
	static int birchCount;
	static int cedarCount;
}
