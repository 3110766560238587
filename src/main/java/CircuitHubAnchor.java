/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitHubAnchor {

	/**
	 * Five ints, each 0 when the class loads and counted on its own.
	 */
	static int groveCount;
	static int fernCount;
	static int cedarCount;
	static int duneCount;
	static int amberCount;
}
