/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubEngineAnchor {

	/**
	 * Three static ints, each zero when the class first loads.
	 */
	static int pineCount;
	static int oakCount;
	static int quartzCount;
}
