/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeGate {

	/**
	 * Starts at 0, as do the five counters below it.
	 */
	static int hazelCount;
	static int groveCount;
	static int fernCount;
	static int cedarCount;
	static int kelpCount;
	static int jadeCount;
}
