/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class TrackQuay {

	/**
	 * Five counters, each 0 at start as a static int.
	 */
	static int duneCount;
	static int irisCount;
	static int fernCount;
	static int cedarCount;
	static int birchCount;
}
