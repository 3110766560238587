/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelValve {

	/**
	 * Three counters, each starting at 0 on class initialization.
	 */
	static int amberCount;
	static int cedarCount;
	static int duneCount;
}
