/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SignalDock {

	/**
	 * Three counters; as static ints, they all start at 0.
	 */
	static int orbitCount;
	static int lagoonCount;
	static int glacierCount;
}
