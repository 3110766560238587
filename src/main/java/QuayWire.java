/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class QuayWire {

	/**
	 * Each counter is a separate static int that starts at 0 when the class loads.
	 */
	static int kelpCount;
	static int cedarCount;
	static int groveCount;
}
