/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SignalIndex {

	/**
	 * Four counters; each reads 0 until code assigns it.
	 */
	static int irisCount;
	static int groveCount;
	static int hazelCount;
	static int jadeCount;
}
