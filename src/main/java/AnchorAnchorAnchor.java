/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorAnchorAnchor {

	/**
	 * Both start at zero and return there on each resetState.
	 */
	static int amberCount;
	static int birchCount;
}
