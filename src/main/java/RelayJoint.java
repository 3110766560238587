/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class RelayJoint {

	/**
	 * Four static ints, each starting at 0.
	 */
	static int sageCount;
	static int vineCount;
	static int teakCount;
	static int zincCount;
}
