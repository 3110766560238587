/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortCircuitAnchor {

	/**
	 * Static ints start at 0, and resetState sets them to 0 again.
	 */
	static int vineCount;
	static int reedCount;
	static int teakCount;
}
