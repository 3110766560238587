/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SignalQuay {

	/**
	 * Four counters; as static ints, each starts at 0.
	 */
	static int xenonCount;
	static int teakCount;
	static int umberCount;
	static int reedCount;
}
