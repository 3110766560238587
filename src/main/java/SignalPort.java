/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SignalPort {

	/**
	 * A single counter that reads 0 until something assigns it.
	 */
	static int limeCount;
}
