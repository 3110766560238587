/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockEngine {

	/**
	 * Just one static int counter, starting at zero, with no methods.
	 */
	static int kelpCount;
}
