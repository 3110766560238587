/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class RelayEngine {

	/**
	 * One static int, starting at 0.
	 */
	static int duneCount;
}
