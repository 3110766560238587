/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelForgeAnchor {

	/**
	 * Four separate counters, all 0 until something changes them.
	 */
	static int elmCount;
	static int amberCount;
	static int cedarCount;
	static int hazelCount;
}
