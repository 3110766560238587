/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitIndex {

	/**
	 * Two counters, both 0 when the class loads.
	 */
	static int duneCount;
	static int amberCount;
}
