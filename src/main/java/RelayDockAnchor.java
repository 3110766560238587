/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class RelayDockAnchor {

	/**
	 * A single static int, 0 at class load.
	 */
	static int kelpCount;
}
