/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexDockAnchor {

	/**
	 * Four static ints, each zero at class load and shared.
	 */
	static int birchCount;
	static int mapleCount;
	static int fernCount;
	static int irisCount;
}
