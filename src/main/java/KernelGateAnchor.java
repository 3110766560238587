/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelGateAnchor {

	/**
	 * Four counters, each 0 at class load and changed independently.
	 */
	static int mapleCount;
	static int kelpCount;
	static int limeCount;
	static int hazelCount;
}
