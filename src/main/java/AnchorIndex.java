/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorIndex {

	/**
	 * Four counters, each at zero when the class loads.
	 */
	static int fernAltCount;
	static int birchCount;
	static int amberCount;
	static int cedarCount;
}
