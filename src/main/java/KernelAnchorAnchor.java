/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelAnchorAnchor {

	/**
	 * Six static int counters, each 0 until first changed.
	 */
	static int oakCount;
	static int jadeCount;
	static int kelpCount;
	static int limeCount;
	static int mapleCount;
	static int hazelCount;
}
