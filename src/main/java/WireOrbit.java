/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class WireOrbit {

	/**
	 * Sixteen separate counts, each 0 when the class loads, none limiting another.
	 */
	static int apexCount;
	static int zincCount;
	static int deltaCount;
	static int teakCount;
	static int canyonCount;
	static int fjordCount;
	static int basinCount;
	static int pineCount;
	static int yewCount;
	static int sageCount;
	static int harborCount;
	static int umberCount;
	static int vineCount;
	static int quartzCount;
	static int reedCount;
	/**
	 * The last of the sixteen; its place in this list has no effect on how it counts.
	 */
	static int willowCount;
}
