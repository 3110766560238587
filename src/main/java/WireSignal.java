/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class WireSignal {

	/**
	 * Two separate counts, each starting at zero.
	 */
	static int sageCount;
	static int vineCount;
}
