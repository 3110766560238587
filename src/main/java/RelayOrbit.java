/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class RelayOrbit {

	/**
	 * Seven static ints, each 0 at class load and independent of the rest.
	 */
	static int birchCount;
	static int duneCount;
	static int cedarCount;
	static int amberCount;
	static int hazelCount;
	static int limeCount;
	static int jadeCount;
}
