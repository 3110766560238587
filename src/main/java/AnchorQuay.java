/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorQuay {

	/**
	 * Six counters, each at zero at class load and after every resetState.
	 */
	static int birchCount;
	static int duneCount;
	static int cedarCount;
	static int amberCount;
	static int groveCount;
	static int fernCount;
}
