/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class QuayGate {

	/**
	 * Each of the nine counters is a separate static int that starts at 0 when the class loads,
	 * independent of the others.
	 */
	static int irisCount;
	static int hazelCount;
	static int limeCount;
	static int groveCount;
	static int kelpCount;
	static int jadeCount;
	static int oakCount;
	static int mapleCount;
	static int novaCount;
}
