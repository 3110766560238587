/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class JointForge {

	/**
	 * Eight independent int counters, all 0 at class load; an int wraps negative past
	 * Integer.MAX_VALUE.
	 */
	static int kelpCount;
	static int mapleCount;
	static int irisCount;
	static int novaCount;
	static int pineCount;
	static int reedCount;
	static int hazelCount;
	static int jadeCount;
}
