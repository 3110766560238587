/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeCircuitAnchor {

	/**
	 * These counts start at 0 when the class loads and, as ints, wrap to negative past 2147483647.
	 */
	static int zincCount;
	static int deltaCount;
	static int glacierCount;
	static int lagoonCount;
	static int jungleCount;
	static int willowCount;
	static int xenonCount;
	static int emberCount;
	static int basinCount;
	static int knollCount;
}
