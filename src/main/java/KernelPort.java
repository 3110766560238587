/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelPort {

	/**
	 * Three static int counters, all 0 when the class loads.
	 */
	static int jadeCount;
	static int mapleCount;
	static int limeCount;
}
