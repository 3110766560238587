/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class JointIndex {

	/**
	 * Two independent counters, each starting at 0 on class load.
	 */
	static int quasarCount;
	static int nebulaCount;
}
