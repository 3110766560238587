/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateCircuitAnchor {

	/**
	 * Package-private static ints, readable and writable anywhere in the package.
	 */
	static int birchCount;
	static int elmCount;
	static int amberCount;
}
