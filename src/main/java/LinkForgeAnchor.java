/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class LinkForgeAnchor {

	/**
	 * Static, so each count is shared program-wide and starts at 0.
	 */
	static int duneCount;
	static int amberCount;
}
