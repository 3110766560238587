/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeAnchor {

	/**
	 * Starts at 0 as a static int, before any reset zeroes it.
	 */
	static int mapleCount;
}
