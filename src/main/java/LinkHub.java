/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class LinkHub {

	/**
	 * Static, so each count is shared program-wide and starts at 0.
	 */
	static int amberCount;
	static int jadeCount;
	static int limeCount;
	static int fernCount;
	static int novaCount;
}
