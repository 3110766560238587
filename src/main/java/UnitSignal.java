/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class UnitSignal {

	/**
	 * Five counters, each 0 at start as a static int.
	 */
	static int jadeCount;
	static int limeCount;
	static int quartzCount;
	static int oakCount;
	static int pineCount;
}
