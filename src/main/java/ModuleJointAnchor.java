/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ModuleJointAnchor {

	/**
	 * Three counters, each 0 at class load and after reset.
	 */
	static int amberCount;
	static int cedarCount;
	static int elmCount;
}
