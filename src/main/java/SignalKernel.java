/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SignalKernel {

	/**
	 * Six counters; as static ints, each starts at 0 before the first reset.
	 */
	static int hazelCount;
	static int mapleCount;
	static int fernCount;
	static int oakCount;
	static int irisCount;
	static int birchCount;
}
