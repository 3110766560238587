/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class RelayCircuitAnchor {

	/**
	 * Three static ints, each 0 at class load.
	 */
	static int jadeCount;
	static int oakCount;
	static int reedCount;
}
