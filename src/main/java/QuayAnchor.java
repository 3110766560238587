/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class QuayAnchor {

	/**
	 * Each counter is a separate static int that starts at 0 when the class loads.
	 */
	static int elmCount;
	static int birchCount;
	static int cedarCount;
	static int amberCount;
	static int fernCount;
}
