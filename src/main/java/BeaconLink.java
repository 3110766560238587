/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconLink {

	/**
	 * All seven start at 0, Java's default for a static int.
	 */
	static int duneCount;
	static int elmCount;
	static int irisCount;
	static int jadeCount;
	static int fernCount;
	static int amberCount;
	static int cedarCount;
}
