/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SignalLink {

	/**
	 * A single counter that starts at 0, like every static int.
	 */
	static int birchCount;
}
