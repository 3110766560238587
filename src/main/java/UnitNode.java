/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class UnitNode {

	/**
	 * Eight counters, all 0 at start; a new field needs its own reset line.
	 */
	static int cedarCount;
	static int limeCount;
	static int amberCount;
	static int mapleCount;
	static int birchCount;
	static int hazelCount;
	static int oakCount;
	static int elmCount;
}
