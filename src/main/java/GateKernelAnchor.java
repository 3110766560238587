/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateKernelAnchor {

	/**
	 * Two static ints that any class in the package may change.
	 */
	static int birchCount;
	static int elmCount;
}
