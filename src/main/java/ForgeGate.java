/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeGate {

	/**
	 * The six counts start at 0 when the class is first initialised.
	 */
	static int hazelCount;
	static int novaCount;
	static int irisCount;
	static int quartzCount;
	static int mapleCount;
	static int groveCount;
}
