/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelDockAnchor {

	/**
	 * Two independent counters, each 0 until first changed.
	 */
	static int elmCount;
	static int fernCount;
}
