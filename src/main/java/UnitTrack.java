/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class UnitTrack {

	/**
	 * Three counters, each 0 at start as a static int.
	 */
	static int birchCount;
	static int elmCount;
	static int cedarCount;
}
