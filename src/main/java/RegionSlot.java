/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class RegionSlot {

	/**
	 * Eleven static ints, each 0 at class load; teakCount here and RelayHub.teakCount are separate
	 * fields.
	 */
	static int teakCount;
	static int emberCount;
	static int reedCount;
	static int zincCount;
	static int fjordCount;
	static int basinCount;
	static int sageCount;
	static int deltaCount;
	static int willowCount;
	static int harborCount;
	static int vineCount;
}
