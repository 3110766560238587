/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexBeacon {

	/**
	 * Six static ints, zero at class load, each one program-wide value.
	 */
	static int knollCount;
	static int lagoonCount;
	static int fjordCount;
	static int summitCount;
	static int uplandCount;
	static int emberCount;
}
