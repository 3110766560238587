/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeLink {

	/**
	 * Begins at 0 when the class is first initialised.
	 */
	static int mapleCount;
}
