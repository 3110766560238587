/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateNode {

	/**
	 * Seven static ints in one shared copy, each starting at 0.
	 */
	static int basinCount;
	static int yewCount;
	static int teakCount;
	static int zincCount;
	static int vineCount;
	static int harborCount;
	static int reedCount;
}
