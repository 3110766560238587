/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ModuleJoint {

	/**
	 * Three counters, each 0 at class load and after reset.
	 */
	static int apexCount;
	static int deltaCount;
	static int fjordCount;
}
