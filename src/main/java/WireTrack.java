/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class WireTrack {

	/**
	 * Two counts; both read 0 when the class loads and after each reset.
	 */
	static int birchCount;
	static int amberCount;
}
