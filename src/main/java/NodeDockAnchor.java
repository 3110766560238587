/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeDockAnchor {

	/**
	 * Six counters, each a static int starting at 0 and shared across the client.
	 */
	static int hazelCount;
	static int groveCount;
	static int quartzCount;
	static int kelpCount;
	static int irisCount;
	static int limeCount;
}
