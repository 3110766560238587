/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubRelay {

	/**
	 * Nine static ints that start at zero; each holds one value for the whole program.
	 */
	static int limeCount;
	static int quartzCount;
	static int teakCount;
	static int deltaCount;
	static int sageCount;
	static int basinCount;
	static int kelpCount;
	static int yewCount;
	static int canyonCount;
}
