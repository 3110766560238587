/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockWire {

	/**
	 * Eight static int counters and nothing else; each starts at zero until written.
	 */
	static int quartzCount;
	static int sageCount;
	static int zincCount;
	static int apexCount;
	static int umberCount;
	static int oakCount;
	static int basinCount;
	static int xenonCount;
}
