/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockAnchorAnchor {

	/**
	 * Three static int counters and no behaviour; all start at zero.
	 */
	static int birchCount;
	static int amberCount;
	static int cedarCount;
}
