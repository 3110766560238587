/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class TrackHubAnchor {

	/**
	 * Three counters, each 0 at start as a static int.
	 */
	static int oakCount;
	static int novaCount;
	static int limeCount;
}
