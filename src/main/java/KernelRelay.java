/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelRelay {

	/**
	 * Two separate counters, both 0 at class load.
	 */
	static int birchCount;
	static int elmCount;
}
