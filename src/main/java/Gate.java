/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class Gate {

	/**
	 * Static ints, each 0 from class initialisation until written.
	 */
	static int birchCount;
	static int cedarCount;
	static int fernCount;
}
