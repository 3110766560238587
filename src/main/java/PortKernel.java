/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortKernel {

	/**
	 * Static ints start at 0, and resetState sets them to 0 again.
	 */
	static int hazelCount;
	static int amberCount;
}
