/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SignalBeacon {

	/**
	 * Five independent counters; each begins at 0 when the class loads.
	 */
	static int emberCount;
	static int islandCount;
	static int fjordCount;
	static int glacierCount;
	static int harborCount;
}
