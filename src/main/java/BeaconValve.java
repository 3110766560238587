/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconValve {

	/**
	 * All five start at 0, Java's default for a static int.
	 */
	static int glacierCount;
	static int mesaCount;
	static int islandCount;
	static int emberCount;
	static int nebulaCount;
}
