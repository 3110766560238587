/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class JointIndexAnchor {

	/**
	 * Three counters that start at 0 and change independently of one another.
	 */
	static int amberCount;
	static int fernCount;
	static int groveCount;
}
