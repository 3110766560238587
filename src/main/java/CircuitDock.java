/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitDock {

	/**
	 * A lone static int, 0 until it is first incremented.
	 */
	static int irisCount;
}
