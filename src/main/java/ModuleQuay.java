/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ModuleQuay {

	/**
	 * Three counters, each 0 at class load and after reset.
	 */
	static int amberCount;
	static int cedarCount;
	static int birchCount;
}
