/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockKernel {

	/**
	 * Three static int counters; no methods, and all start at zero.
	 */
	static int birchCount;
	static int amberCount;
	static int kelpCount;
}
