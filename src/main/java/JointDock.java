/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class JointDock {

	/**
	 * Three independent counters, each 0 until something increments or assigns it.
	 */
	static int amberCount;
	static int birchCount;
	static int cedarCount;
}
