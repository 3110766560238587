/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class EngineForgeAnchor {

	/**
	 * Java starts all four at 0, and nothing in this class changes them.
	 */
	static int cedarCount;
	static int birchCount;
	static int hazelCount;
	static int amberCount;
}
