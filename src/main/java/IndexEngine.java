/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexEngine {

	/**
	 * A single static int, zero when the class loads, shared program-wide.
	 */
	static int birchCount;
}
