/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class QuayJointAnchor {

	/**
	 * Each of the eight counters is a separate static int that starts at 0 when the class loads,
	 * independent of the others.
	 */
	static int novaCount;
	static int mapleCount;
	static int quartzCount;
	static int teakCount;
	static int sageCount;
	static int oakCount;
	static int limeCount;
	static int kelpCount;
}
