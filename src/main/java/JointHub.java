/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class JointHub {

	/**
	 * Three separate counters, all 0 until first changed.
	 */
	static int hazelCount;
	static int groveCount;
	static int amberCount;
}
