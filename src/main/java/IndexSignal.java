/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexSignal {

	/**
	 * A single static int, zero when the class loads, shared by callers.
	 */
	static int birchCount;
}
