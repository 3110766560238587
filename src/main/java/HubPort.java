/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubPort {

	/**
	 * Ten static ints, all zero at class load; each is a single value shared across the program.
	 */
	static int vineCount;
	static int jadeCount;
	static int willowCount;
	static int elmCount;
	static int sageCount;
	static int hazelCount;
	static int limeCount;
	static int amberCount;
	static int cedarCount;
	static int pineCount;
}
