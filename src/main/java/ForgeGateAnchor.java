/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeGateAnchor {

	/**
	 * All three counts start at 0 as static ints.
	 */
	static int groveCount;
	static int duneCount;
	static int birchCount;
}
