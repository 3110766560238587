/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorDock {

	/**
	 * Zero at class load and again after each resetState.
	 */
	static int reedCount;
	static int oakCount;
}
