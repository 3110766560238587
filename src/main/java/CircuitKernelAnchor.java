/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitKernelAnchor {

	/**
	 * Four static ints, each 0 when the class loads.
	 */
	static int amberCount;
	static int birchCount;
	static int irisCount;
	static int duneCount;
}
