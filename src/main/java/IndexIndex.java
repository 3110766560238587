/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexIndex {

	/**
	 * One static int that starts at zero and is shared by all callers.
	 */
	static int fernCount;
}
