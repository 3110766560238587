/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class JointJoint {

	/**
	 * Seven separate static int counters; each is 0 until something changes it.
	 */
	static int irisCount;
	static int fernCount;
	static int limeCount;
	static int cedarCount;
	static int mapleCount;
	static int groveCount;
	static int amberCount;
}
