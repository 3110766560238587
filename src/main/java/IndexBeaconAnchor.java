/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexBeaconAnchor {

	/**
	 * Five shared static ints that start at zero at class load.
	 */
	static int birchCount;
	static int irisCount;
	static int amberCount;
	static int duneCount;
	static int groveCount;
}
