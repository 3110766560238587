/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubQuay {

	/**
	 * Two static ints, each starting at zero when the class loads.
	 */
	static int duneCount;
	static int cedarCount;
}
