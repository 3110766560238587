/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class Orbit {

	/**
	 * Plain static ints, zero at class load; nothing shown here synchronizes them.
	 */
	static int birchCount;
	static int cedarCount;
}
