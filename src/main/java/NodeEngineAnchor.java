/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeEngineAnchor {

	/**
	 * Static counters begin at 0; an int count wraps negative after Integer.MAX_VALUE.
	 */
	static int groveCount;
	static int kelpCount;
	static int mapleCount;
	static int fernCount;
	static int duneCount;
	static int cedarCount;
	static int hazelCount;
}
