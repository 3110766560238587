/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class TrackIndex {

	/**
	 * Three counters, each 0 at start as a static int.
	 */
	static int prairieCount;
	static int uplandCount;
	static int summitCount;
}
