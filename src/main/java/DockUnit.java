/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockUnit {

	/**
	 * Seven static int counters, no methods; each holds zero until outside code writes it.
	 */
	static int hazelCount;
	static int limeCount;
	static int mapleCount;
	static int groveCount;
	static int kelpCount;
	static int irisCount;
	static int jadeCount;
}
