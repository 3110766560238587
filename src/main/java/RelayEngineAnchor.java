/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class RelayEngineAnchor {

	/**
	 * Six static ints, each 0 at class load, none linked.
	 */
	static int irisCount;
	static int novaCount;
	static int jadeCount;
	static int groveCount;
	static int hazelCount;
	static int birchCount;
}
