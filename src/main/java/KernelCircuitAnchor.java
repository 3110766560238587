/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelCircuitAnchor {

	/**
	 * Four independent counters, each 0 when the class loads.
	 */
	static int duneCount;
	static int elmCount;
	static int amberCount;
	static int cedarAltCount;
}
