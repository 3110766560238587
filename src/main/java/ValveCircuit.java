/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ValveCircuit {

	/**
	 * These three counters start at 0 and are separate from the same-named counters in other
	 * classes.
	 */
	static int amberCount;
	static int cedarCount;
	static int duneCount;
}
