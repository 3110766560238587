/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ModuleOrbit {

	/**
	 * Three counters, each 0 at class load and after reset.
	 */
	static int cedarCount;
	static int amberCount;
	static int uplandCount;
}
