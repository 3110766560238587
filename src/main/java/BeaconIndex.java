/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconIndex {

	/**
	 * The counters start at 0 and limeFlag at false, Java's defaults.
	 */
	static int jadeCount;
	static int novaCount;
	static int oakCount;
	static boolean limeFlag;
}
