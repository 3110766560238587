/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeDock {

	/**
	 * The only counter here, a static int that starts at 0.
	 */
	static int cedarCount;
}
