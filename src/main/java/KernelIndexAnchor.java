/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelIndexAnchor {

	/**
	 * Nine separate static int counters, each 0 at class load; changing one leaves the others
	 * untouched.
	 */
	static int elmCount;
	static int kelpCount;
	static int hazelCount;
	static int limeCount;
	static int novaCount;
	static int pineCount;
	static int jadeCount;
	static int groveCount;
	static int mapleCount;
}
