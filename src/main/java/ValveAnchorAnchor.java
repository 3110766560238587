/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ValveAnchorAnchor {

	/**
	 * Both start at 0, and this fjordCount is a separate field from Valve.fjordCount.
	 */
	static int islandCount;
	static int fjordCount;
}
