/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class QuayJoint {

	/**
	 * Each of the thirteen counters is a separate static int that starts at 0 when the class
	 * loads. None depends on another, so any one can be changed alone.
	 */
	static int quartzCount;
	static int limeCount;
	static int cedarCount;
	static int fernCount;
	static int kelpCount;
	static int mapleCount;
	static int sageCount;
	static int amberCount;
	static int irisCount;
	static int elmCount;
	static int reedCount;
	static int duneCount;
	static int jadeCount;
}
