/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class TrackEngine {

	/**
	 * Five counters, each 0 at start as a static int.
	 */
	static int irisCount;
	static int hazelCount;
	static int fernCount;
	static int jadeCount;
	static int amberCount;
}
