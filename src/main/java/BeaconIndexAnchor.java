/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconIndexAnchor {

	/**
	 * Both start at 0, Java's default for a static int.
	 */
	static int quartzCount;
	static int oakCount;
}
