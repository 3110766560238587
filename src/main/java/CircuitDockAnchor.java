/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitDockAnchor {

	/**
	 * Four separate ints, each 0 when the class loads.
	 */
	static int duneCount;
	static int amberCount;
	static int groveCount;
	static int quartzCount;
}
