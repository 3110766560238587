/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class EngineDock {

	/**
	 * Java starts all three at 0, and nothing in this class changes them.
	 */
	static int elmCount;
	static int amberCount;
	static int irisCount;
}
