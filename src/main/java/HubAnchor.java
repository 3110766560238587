/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubAnchor {

	/**
	 * All thirteen are static ints that start at zero, so each has one shared value for the whole
	 * program.
	 */
	static int teakCount;
	static int oakCount;
	static int irisCount;
	static int amberCount;
	static int sageCount;
	static int hazelCount;
	static int jadeCount;
	static int kelpCount;
	static int pineCount;
	static int quartzCount;
	static int birchCount;
	static int elmCount;
	static int limeCount;
}
