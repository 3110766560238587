/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelTrack {

	/**
	 * A single static int counter, 0 when the class loads.
	 */
	static int duneCount;
}
