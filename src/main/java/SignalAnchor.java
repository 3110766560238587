/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SignalAnchor {

	/**
	 * Starts at 0, as every static int does, before resetState runs.
	 */
	static int amberCount;
}
