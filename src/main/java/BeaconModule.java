/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconModule {

	/**
	 * All four start at 0, Java's default for a static int.
	 */
	static int jadeCount;
	static int groveCount;
	static int duneCount;
	static int amberCount;
}
