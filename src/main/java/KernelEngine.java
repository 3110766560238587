/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelEngine {

	/**
	 * Three static int counters, all 0 at class load.
	 */
	static int fernCount;
	static int amberCount;
	static int birchCount;
}
