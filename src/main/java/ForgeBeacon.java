/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeBeacon {

	/**
	 * All five counts start at 0 when the class is first initialised.
	 */
	static int umberCount;
	static int sageCount;
	static int xenonCount;
	static int emberCount;
	static int apexCount;
}
