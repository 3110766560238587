/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortAnchor {

	/**
	 * Each counter is a static int: 0 when the class loads and 0 again after StateFlag.resetState.
	 */
	static int novaCount;
	static int jadeCount;
	static int kelpCount;
	static int hazelCount;
	static int irisCount;
	static int mapleCount;
	static int groveCount;
	static int limeCount;
	static int oakCount;
}
