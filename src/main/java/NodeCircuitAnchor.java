/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeCircuitAnchor {

	/**
	 * Starts at 0, like the two counters after it.
	 */
	static int vineCount;
	static int teakCount;
	static int sageCount;
}
