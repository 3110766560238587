/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class QuayEngineAnchor {

	/**
	 * Each counter is a separate static int that starts at 0 when the class loads.
	 */
	static int irisCount;
	static int elmCount;
	static int fernCount;
	static int groveCount;
	static int birchCount;
	static int duneCount;
}
