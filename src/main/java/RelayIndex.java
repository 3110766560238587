/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class RelayIndex {

	/**
	 * Nine static ints, each 0 at class load; vineCount here is a different field from
	 * RelayHub.vineCount.
	 */
	static int teakCount;
	static int apexCount;
	static int zincCount;
	static int umberCount;
	static int basinCount;
	static int islandCount;
	static int deltaCount;
	static int lagoonCount;
	static int vineCount;
}
