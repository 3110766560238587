/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockCircuit {

	/**
	 * Four static int counters, no behaviour, each starting at zero.
	 */
	static int mapleCount;
	static int sageCount;
	static int teakCount;
	static int quartzCount;
}
