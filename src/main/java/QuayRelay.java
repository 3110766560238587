/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class QuayRelay {

	/**
	 * Each of the eight counters is a separate static int that starts at 0 when the class loads,
	 * independent of the others.
	 */
	static int limeCount;
	static int novaCount;
	static int irisCount;
	static int reedCount;
	static int oakCount;
	static int pineCount;
	static int hazelCount;
	static int mapleCount;
}
