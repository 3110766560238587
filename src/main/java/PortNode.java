/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortNode {

	/**
	 * Static ints start at 0, and resetState sets them to 0 again.
	 */
	static int hazelCount;
	static int groveAltCount;
	static int elmCount;
}
