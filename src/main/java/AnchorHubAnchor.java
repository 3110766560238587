/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorHubAnchor {

	/**
	 * A single counter, zero until counted and zero again after resetState.
	 */
	static int birchCount;
}
