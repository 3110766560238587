/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class TrackValve {

	/**
	 * A single counter, 0 at start as a static int.
	 */
	static int birchCount;
}
