/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ModuleForge {

	/**
	 * Four counters, each 0 at class load and after reset.
	 */
	static int birchCount;
	static int fernCount;
	static int cedarCount;
	static int elmCount;
}
