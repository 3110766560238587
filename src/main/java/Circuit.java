/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class Circuit {

	/**
	 * These are plain static ints at 0 when the class loads; nothing here bounds them, so each
	 * wraps past 2147483647.
	 */
	static int xenonCount;
	static int teakCount;
	static int islandCount;
	static int willowCount;
	static int sageCount;
	static int harborCount;
	static int glacierCount;
	static int canyonCount;
}
