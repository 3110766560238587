/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class LinkGateAnchor {

	/**
	 * Static, so each count is shared program-wide and starts at 0.
	 */
	static int jadeCount;
	static int limeCount;
	static int novaCount;
}
