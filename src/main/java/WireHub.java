/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class WireHub {

	/**
	 * Three counts, each starting at 0 when WireHub is first loaded.
	 */
	static int oakCount;
	static int yewCount;
	static int kelpCount;
}
