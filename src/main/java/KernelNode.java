/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelNode {

	/**
	 * Six independent counters, each 0 until first changed.
	 */
	static int mapleCount;
	static int jadeCount;
	static int irisCount;
	static int hazelCount;
	static int groveCount;
	static int limeCount;
}
