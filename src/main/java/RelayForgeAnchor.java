/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class RelayForgeAnchor {

	/**
	 * Four separate static ints, 0 at class load.
	 */
	static int umberCount;
	static int elmCount;
	static int zincCount;
	static int waveCount;
}
