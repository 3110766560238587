/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeJointAnchor {

	/**
	 * Starts at 0, as do kelpCount and novaCount below.
	 */
	static int limeCount;
	static int kelpCount;
	static int novaCount;
}
