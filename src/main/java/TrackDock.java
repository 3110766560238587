/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class TrackDock {

	/**
	 * Both start at 0 as static ints.
	 */
	static int glacierCount;
	static int emberCount;
}
