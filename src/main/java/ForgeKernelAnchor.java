/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeKernelAnchor {

	/**
	 * Starts at 0 as a static int until a reset.
	 */
	static int duneCount;
}
