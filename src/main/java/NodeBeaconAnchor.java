/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeBeaconAnchor {

	/**
	 * Starts at 0; a single count shared across the client.
	 */
	static int umberCount;
	static int fjordCount;
}
