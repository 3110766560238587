/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortForge {

	/**
	 * Static ints start at 0, and resetState sets them to 0 again.
	 */
	static int amberCount;
	static int fernCount;
	static int birchCount;
	static int elmCount;
}
