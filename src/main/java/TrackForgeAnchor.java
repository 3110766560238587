/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class TrackForgeAnchor {

	/**
	 * Three counters, each 0 at start as a static int.
	 */
	static int duneCount;
	static int groveCount;
	static int birchCount;
}
