/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class RelayAnchorAnchor {

	/**
	 * Each field is its own static int, 0 at class load.
	 */
	static int knollCount;
	static int fjordCount;
	static int harborCount;
	static int emberCount;
}
