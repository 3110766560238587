/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class RelayHubAnchor {

	/**
	 * Nine static ints, each 0 at class load; names that match other classes' counters still name
	 * separate fields.
	 */
	static int apexCount;
	static int reedCount;
	static int yewCount;
	static int teakCount;
	static int canyonCount;
	static int vineCount;
	static int zincCount;
	static int basinCount;
	static int xenonCount;
}
