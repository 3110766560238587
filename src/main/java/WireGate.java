/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class WireGate {

	/**
	 * Seven independent ints with no locking, each 0 until its call is counted.
	 */
	static int groveCount;
	static int elmCount;
	static int duneCount;
	static int irisCount;
	static int mapleCount;
	static int kelpCount;
	static int fernCount;
}
