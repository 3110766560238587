/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortEngineAnchor {

	/**
	 * Static ints start at 0, and resetState sets them to 0 again.
	 */
	static int amberCount;
	static int birchCount;
	static int hazelCount;
}
