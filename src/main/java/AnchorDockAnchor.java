/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorDockAnchor {

	/**
	 * Three counters, each at zero until counted and reset together.
	 */
	static int groveCount;
	static int duneCount;
	static int amberCount;
}
