/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ModuleNode {

	/**
	 * Five counters, each 0 at class load and after reset.
	 */
	static int canyonCount;
	static int xenonCount;
	static int deltaCount;
	static int apexCount;
	static int umberCount;
}
