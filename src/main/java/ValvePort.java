/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ValvePort {

	/**
	 * The ten counters are all 0 at class load, and none is read or written inside this class
	 * itself.
	 */
	static int limeCount;
	static int mapleCount;
	static int birchCount;
	static int groveCount;
	static int hazelCount;
	static int elmCount;
	static int oakCount;
	static int duneCount;
	static int amberCount;
	static int reedCount;
}
