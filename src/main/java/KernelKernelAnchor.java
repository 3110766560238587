/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelKernelAnchor {

	/**
	 * Thirteen independent static int counters, each 0 at class load; package-private, so any
	 * class in the package may change them.
	 */
	static int cedarCount;
	static int groveCount;
	static int quartzCount;
	static int mapleCount;
	static int jadeCount;
	static int novaCount;
	static int pineCount;
	static int vineCount;
	static int willowCount;
	static int teakCount;
	static int oakCount;
	static int amberCount;
	static int elmCount;
}
