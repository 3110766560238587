/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ZoneAnchor {

	/**
	 * Two counts, each 0 when the class loads and after each reset.
	 */
	static int mapleCount;
	static int novaCount;
}
