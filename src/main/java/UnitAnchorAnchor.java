/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class UnitAnchorAnchor {

	/**
	 * Eight counters, all 0 at start; a new field needs its own reset line.
	 */
	static int novaCount;
	static int pineCount;
	static int kelpCount;
	static int mapleCount;
	static int sageCount;
	static int teakCount;
	static int limeCount;
	static int zincCount;
}
