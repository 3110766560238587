/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockEngineAnchor {

	/**
	 * Six static int counters with no methods; all begin at zero.
	 */
	static int quartzCount;
	static int limeCount;
	static int pineCount;
	static int novaCount;
	static int kelpCount;
	static int mapleCount;
}
