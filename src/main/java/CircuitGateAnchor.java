/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitGateAnchor {

	/**
	 * A single counter that begins at 0 with the class.
	 */
	static int groveCount;
}
