/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class RelayForge {

	/**
	 * Five static ints, all starting at 0.
	 */
	static int cedarCount;
	static int amberCount;
	static int fernCount;
	static int jadeCount;
	static int hazelCount;
}
