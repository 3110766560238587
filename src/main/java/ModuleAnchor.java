/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ModuleAnchor {

	/**
	 * A static int, 0 at class load and again after each reset.
	 */
	static int cedarCount;
}
