/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class TrackWire {

	/**
	 * Three counters, each 0 at start as a static int.
	 */
	static int teakCount;
	static int umberCount;
	static int pineCount;
}
