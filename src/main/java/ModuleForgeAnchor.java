/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ModuleForgeAnchor {

	/**
	 * Five counters, each 0 at class load and after reset.
	 */
	static int xenonCount;
	static int canyonCount;
	static int teakCount;
	static int umberCount;
	static int willowCount;
}
