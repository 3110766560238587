/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class UnitDock {

	/**
	 * Nine counters, all 0 at start; a new field needs its own reset line.
	 */
	static int basinCount;
	static int pineCount;
	static int teakCount;
	static int sageCount;
	static int zincCount;
	static int apexCount;
	static int willowAltCount;
	static int xenonCount;
	static int quartzCount;
}
