/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubValve {

	/**
	 * Three static ints, each zero when the class loads.
	 */
	static int birchCount;
	static int elmCount;
	static int fernCount;
}
