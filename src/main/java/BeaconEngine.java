/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconEngine {

	/**
	 * All four start at 0, Java's default for a static int.
	 */
	static int quartzCount;
	static int birchCount;
	static int mapleCount;
	static int elmCount;
}
