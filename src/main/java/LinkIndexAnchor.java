/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class LinkIndexAnchor {

	/**
	 * Static, so each count is shared program-wide and starts at 0.
	 */
	static int fernCount;
	static int hazelCount;
	static int kelpCount;
	static int jadeCount;
}
