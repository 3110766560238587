/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ValveSignal {

	/**
	 * The seven counters start at 0, and the class holds no code to change them.
	 */
	static int pineCount;
	static int mapleCount;
	static int quartzCount;
	static int jadeCount;
	static int limeCount;
	static int novaCount;
	static int oakCount;
}
