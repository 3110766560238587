/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeNode {

	/**
	 * All twenty counts start at 0 when the class loads; being ints, any of them incremented past
	 * 2147483647 wraps to a negative value rather than failing.
	 */
	static int willowCount;
	static int yewCount;
	static int hazelCount;
	static int elmCount;
	static int fernCount;
	static int sageCount;
	static int vineCount;
	static int deltaCount;
	static int amberCount;
	static int pineCount;
	static int knollCount;
	static int glacierCount;
	static int basinCount;
	static int reedCount;
	static int fjordCount;
	static int quartzCount;
	static int jungleCount;
	static int islandCount;
	static int mapleCount;
	static int harborCount;
}
