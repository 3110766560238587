/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class OrbitQuay {

	/**
	 * A single static counter, zero when the class loads.
	 */
	static int limeCount;
}
