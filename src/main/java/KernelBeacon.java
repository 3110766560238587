/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelBeacon {

	/**
	 * Four independent counters, each starting at 0 on class load.
	 */
	static int birchCount;
	static int amberCount;
	static int hazelCount;
	static int irisCount;
}
