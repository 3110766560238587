/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeEngineAnchor {

	/**
	 * All three counts start at 0 as static int fields.
	 */
	static int amberCount;
	static int cedarCount;
	static int birchCount;
}
