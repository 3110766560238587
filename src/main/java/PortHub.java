/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortHub {

	/**
	 * Every counter here is a static int that starts at 0 and goes back to 0 on resetState.
	 */
	static int oakCount;
	static int kelpCount;
	static int mapleCount;
	static int hazelCount;
	static int irisCount;
	static int groveCount;
	static int novaCount;
	static int limeCount;
}
