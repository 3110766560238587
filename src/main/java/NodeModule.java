/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeModule {

	/**
	 * A static counter at 0 until bumped, like the two below.
	 */
	static int birchCount;
	static int cedarCount;
	static int duneCount;
}
