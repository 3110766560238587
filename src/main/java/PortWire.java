/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortWire {

	/**
	 * Static ints start at 0, and resetState sets them to 0 again.
	 */
	static int irisCount;
	static int mapleCount;
	static int groveAltCount;
	static int elmCount;
	static int kelpCount;
}
