/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconForgeAnchor {

	/**
	 * The counters start at 0 and amberFlag at false, Java's defaults.
	 */
	static int duneCount;
	static int elmCount;
	static boolean amberFlag;
}
