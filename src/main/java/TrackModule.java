/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class TrackModule {

	/**
	 * Six counters, all 0 at start; each needs its reset line.
	 */
	static int hazelCount;
	static int elmCount;
	static int cedarCount;
	static int irisCount;
	static int fernCount;
	static int birchCount;
}
