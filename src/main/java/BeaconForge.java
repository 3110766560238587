/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconForge {

	/**
	 * Both start at 0, Java's default for a static int.
	 */
	static int mapleCount;
	static int oakCount;
}
