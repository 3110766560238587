/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ModulePort {

	/**
	 * Four counters, each 0 at class load and after reset.
	 */
	static int elmCount;
	static int birchCount;
	static int cedarCount;
	static int duneCount;
}
