/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelWire {

	/**
	 * Two independent counters, both 0 until first changed.
	 */
	static int duneCount;
	static int elmCount;
}
