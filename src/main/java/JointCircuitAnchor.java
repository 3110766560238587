/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class JointCircuitAnchor {

	/**
	 * Each of the five counters is a separate int starting at 0.
	 */
	static int cedarCount;
	static int groveCount;
	static int amberCount;
	static int irisCount;
	static int elmCount;
}
