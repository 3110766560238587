/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class TrackSignal {

	/**
	 * Seven counters, all 0 at start; each needs its own reset line.
	 */
	static int elmCount;
	static int cedarAltCount;
	static int kelpCount;
	static int novaCount;
	static int hazelCount;
	static int mapleCount;
	static int groveCount;
}
