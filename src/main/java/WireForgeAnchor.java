/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class WireForgeAnchor {

	/**
	 * Both counts start at 0 and fall back to 0 together on reset.
	 */
	static int cedarCount;
	static int birchCount;
}
