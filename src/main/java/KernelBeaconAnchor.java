/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelBeaconAnchor {

	/**
	 * A single counter that starts at 0 when the class loads.
	 */
	static int duneCount;
}
