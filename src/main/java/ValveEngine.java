/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ValveEngine {

	/**
	 * Each of the eight counters is 0 at class load, and names that repeat across classes are
	 * still separate fields.
	 */
	static int fernCount;
	static int mapleCount;
	static int oakCount;
	static int jadeCount;
	static int teakCount;
	static int cedarCount;
	static int pineCount;
	static int willowCount;
}
