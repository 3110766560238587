/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateHubAnchor {

	/**
	 * Three static ints, shared by every user, each starting at 0.
	 */
	static int amberCount;
	static int birchCount;
	static int cedarCount;
}
