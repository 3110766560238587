/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class Quay {

	/**
	 * Each counter is a separate static int that starts at 0 when the class loads.
	 */
	static int birchCount;
	static int elmCount;
	static int duneCount;
	static int amberCount;
	static int cedarCount;
}
