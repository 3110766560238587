/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ValveIndexAnchor {

	/**
	 * The three counters are 0 on load, and cedarAltCount is a field of its own.
	 */
	static int birchCount;
	static int cedarAltCount;
	static int amberCount;
}
