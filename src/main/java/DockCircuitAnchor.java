/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockCircuitAnchor {

	/**
	 * A single static int counter, zero at class load, nothing else.
	 */
	static int elmCount;
}
