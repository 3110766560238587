/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class QuayIndexAnchor {

	/**
	 * Each counter is a separate static int that starts at 0 when the class loads.
	 */
	static int fernCount;
	static int cedarCount;
}
