/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class LinkBeaconAnchor {

	/**
	 * Static counts shared by all callers, each starting at 0 when the class loads.
	 */
	static int willowCount;
	static int teakCount;
	static int pineCount;
	static int reedCount;
	static int xenonCount;
	static int oakCount;
	static int quartzCount;
}
