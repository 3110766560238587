/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateGateAnchor {

	/**
	 * Seven package-private static ints, each 0 when the class is first initialised.
	 */
	static int vineCount;
	static int mapleCount;
	static int pineCount;
	static int xenonCount;
	static int oakCount;
	static int quartzCount;
	static int novaCount;
}
