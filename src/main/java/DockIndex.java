/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockIndex {

	/**
	 * Three static int counters with no methods, all initially zero.
	 */
	static int pineCount;
	static int novaCount;
	static int limeCount;
}
