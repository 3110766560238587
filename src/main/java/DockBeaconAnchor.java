/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockBeaconAnchor {

	/**
	 * Three static int counters, no behaviour, each starting at zero.
	 */
	static int duneCount;
	static int amberCount;
	static int cedarCount;
}
