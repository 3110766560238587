/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexForgeAnchor {

	/**
	 * Six static ints, zero at class load, one shared value each.
	 */
	static int knollCount;
	static int fjordCount;
	static int lagoonCount;
	static int mesaCount;
	static int glacierCount;
	static int orbitCount;
}
