/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeDock {

	/**
	 * The three counts start at 0 as static int fields.
	 */
	static int limeCount;
	static int mapleCount;
	static int novaCount;
}
