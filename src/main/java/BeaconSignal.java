/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconSignal {

	/**
	 * All six start at 0, Java's default for a static int.
	 */
	static int elmCount;
	static int duneCount;
	static int novaCount;
	static int cedarCount;
	static int mapleCount;
	static int irisCount;
}
