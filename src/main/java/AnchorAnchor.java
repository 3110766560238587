/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorAnchor {

	/**
	 * All five start at zero and count up until resetState.
	 */
	static int amberCount;
	static int elmCount;
	static int duneCount;
	static int groveCount;
	static int cedarCount;
}
