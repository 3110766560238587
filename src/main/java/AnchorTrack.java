/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorTrack {

	/**
	 * One counter, zero at class load and after each reset.
	 */
	static int amberCount;
}
