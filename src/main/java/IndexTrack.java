/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexTrack {

	/**
	 * Four static ints, each starting at zero when the class loads.
	 */
	static int amberCount;
	static int cedarCount;
	static int birchCount;
	static int duneCount;
}
