/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class QuayForge {

	/**
	 * Each counter is a separate static int that starts at 0 when the class loads.
	 */
	static int birchCount;
	static int teakCount;
	static int vineCount;
	static int amberCount;
}
