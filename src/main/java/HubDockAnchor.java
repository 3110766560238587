/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubDockAnchor {

	/**
	 * Each is one static int shared program-wide, zero at class load.
	 */
	static int duneCount;
	static int limeCount;
	static int groveCount;
	static int amberCount;
}
