/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitAnchorAnchor {

	/**
	 * Three independent ints; each begins at 0 when the class loads.
	 */
	static int birchCount;
	static int amberCount;
	static int elmCount;
}
