/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeTrack {

	/**
	 * Six static ints, all at 0 when the class loads.
	 */
	static int reedCount;
	static int quartzCount;
	static int oakCount;
	static int pineCount;
	static int groveCount;
	static int limeCount;
}
