/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexGateAnchor {

	/**
	 * Three static ints, each starting at zero at class load.
	 */
	static int yewCount;
	static int apexCount;
	static int zincCount;
}
