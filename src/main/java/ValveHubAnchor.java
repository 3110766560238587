/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ValveHubAnchor {

	/**
	 * The two counters begin at 0 and are declared here but changed only elsewhere.
	 */
	static int birchCount;
	static int duneCount;
}
