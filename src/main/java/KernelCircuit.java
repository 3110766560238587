/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelCircuit {

	/**
	 * Fourteen separate static int counters, all 0 on class initialization; package-private, so
	 * any class in the package may change them.
	 */
	static int birchCount;
	static int novaCount;
	static int pineCount;
	static int limeCount;
	static int elmCount;
	static int quartzCount;
	static int hazelCount;
	static int oakCount;
	static int duneCount;
	static int mapleCount;
	static int reedCount;
	static int cedarCount;
	static int irisCount;
	static int groveCount;
}
