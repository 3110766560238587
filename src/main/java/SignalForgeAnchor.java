/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SignalForgeAnchor {

	/**
	 * Two counters, each starting at 0 as static ints do.
	 */
	static int groveCount;
	static int cedarCount;
}
