/**
 * Call counters that StateFlag.resetState zeroes.
 */
final class QuayValve {

	/**
	 * The fields are listed in alphabetical order of name. Each is a separate static int that
	 * starts at 0 when the class loads, so the order carries no meaning.
	 */
	static int apexCount;
	static int emberCount;
	static int knollCount;
	static int mapleCount;
	static int oakCount;
	static int quartzCount;
	static int sageCount;
	static int vineCount;
	static int willowCount;
	static int xenonCount;
	static int yewCount;
	static int zincCount;
}
