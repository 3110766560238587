/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeHubAnchor {

	/**
	 * Both counters are static ints that begin at 0.
	 */
	static int duneCount;
	static int amberCount;
}
