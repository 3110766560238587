/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class Relay {

	/**
	 * Two static ints starting at 0; no code here reads or writes them.
	 */
	static int sageCount;
	static int reedCount;
}
