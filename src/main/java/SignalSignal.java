/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SignalSignal {

	/**
	 * Five separate counters, each a static int starting at 0.
	 */
	static int sageCount;
	static int vineCount;
	static int teakCount;
	static int pineCount;
	static int umberCount;
}
