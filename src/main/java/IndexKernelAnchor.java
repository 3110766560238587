/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexKernelAnchor {

	/**
	 * Four static ints, each zero at class load, shared program-wide.
	 */
	static int irisCount;
	static int kelpCount;
	static int elmCount;
	static int duneCount;
}
