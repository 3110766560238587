/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class LinkCircuit {

	/**
	 * Static counts shared by all callers; each starts at 0 when the class loads, and nothing here
	 * bounds them.
	 */
	static int groveCount;
	static int limeCount;
	static int novaCount;
	static int jadeCount;
	static int oakCount;
	static int quartzCount;
	static int kelpCount;
	static int irisCount;
	static int pineCount;
}
