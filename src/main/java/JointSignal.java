/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class JointSignal {

	/**
	 * Nine separate static int counters, each starting at 0 and changed independently of the rest.
	 */
	static int sageCount;
	static int limeCount;
	static int xylemCount;
	static int yonderCount;
	static int teakCount;
	static int nebulaCount;
	static int harborCount;
	static int summitCount;
	static int knollCount;
}
