/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeSignal {

	/**
	 * Six counters, each a static int that begins at 0 and is shared.
	 */
	static int limeCount;
	static int birchCount;
	static int hazelCount;
	static int elmCount;
	static int groveCount;
	static int jadeCount;
}
