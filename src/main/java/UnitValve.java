/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class UnitValve {

	/**
	 * Eight counters, all 0 at start; a new field needs its own reset line.
	 */
	static int oakCount;
	static int hazelCount;
	static int novaCount;
	static int limeCount;
	static int irisCount;
	static int groveCount;
	static int jadeCount;
	static int kelpCount;
}
