/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateForge {

	/**
	 * Seven static ints; Java gives each the value 0 before first use.
	 */
	static int limeCount;
	static int kelpCount;
	static int groveCount;
	static int oakCount;
	static int mapleCount;
	static int hazelCount;
	static int novaCount;
}
