/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockGateAnchor {

	/**
	 * Three static int counters, zero at load, with no behaviour attached.
	 */
	static int amberCount;
	static int duneCount;
	static int birchCount;
}
