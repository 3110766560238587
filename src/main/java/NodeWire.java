/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeWire {

	/**
	 * Six counters; each static int starts at 0 and serves the whole client.
	 */
	static int hazelCount;
	static int birchCount;
	static int jadeCount;
	static int cedarCount;
	static int groveCount;
	static int amberCount;
}
