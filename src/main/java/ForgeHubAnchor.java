/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeHubAnchor {

	/**
	 * The three counts start at 0 as static int fields.
	 */
	static int willowCount;
	static int reedCount;
	static int teakCount;
}
