/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexKernel {

	/**
	 * Six static ints, all starting at zero when the class loads.
	 */
	static int hazelCount;
	static int groveCount;
	static int fernCount;
	static int birchCount;
	static int duneCount;
	static int irisCount;
}
