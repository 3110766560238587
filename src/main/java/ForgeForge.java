/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeForge {

	/**
	 * Each of these sixteen counts starts at 0 when the class loads; being ints, a count
	 * incremented past 2147483647 wraps to negative.
	 */
	static int pineCount;
	static int kelpCount;
	static int fernCount;
	static int amberCount;
	static int quartzCount;
	static int oakCount;
	static int irisCount;
	static int reedCount;
	static int novaCount;
	static int groveCount;
	static int duneCount;
	static int limeCount;
	static int jadeCount;
	static int sageCount;
	static int cedarCount;
	static int teakCount;
}
