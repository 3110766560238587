/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelLink {

	/**
	 * Seven separate counters, all starting at 0 and changed independently.
	 */
	static int emberCount;
	static int deltaCount;
	static int zincCount;
	static int basinCount;
	static int pineCount;
	static int vineCount;
	static int quartzCount;
}
