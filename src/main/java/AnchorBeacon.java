/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorBeacon {

	/**
	 * Starts at zero; as an int, it wraps past Integer.MAX_VALUE.
	 */
	static int jadeCount;
}
