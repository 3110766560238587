/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class RelayCircuit {

	/**
	 * Six static ints, each starting at 0 and kept apart.
	 */
	static int hazelCount;
	static int amberCount;
	static int birchCount;
	static int elmCount;
	static int duneCount;
	static int cedarCount;
}
