/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class OrbitDockAnchor {

	/**
	 * Six static counters, zero at class load and independent of each other.
	 */
	static int knollCount;
	static int lagoonCount;
	static int harborCount;
	static int quasarCount;
	static int islandCount;
	static int glacierCount;
}
