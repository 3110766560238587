/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class TrackTrack {

	/**
	 * Both start at 0 as static ints.
	 */
	static int cedarCount;
	static int duneCount;
}
