/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class OrbitHub {

	/**
	 * Seven static counters, each starting at zero and changed only by assignment elsewhere.
	 */
	static int jadeCount;
	static int novaCount;
	static int limeCount;
	static int groveCount;
	static int hazelCount;
	static int irisCount;
	static int mapleCount;
}
