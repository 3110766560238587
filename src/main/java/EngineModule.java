/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class EngineModule {

	/**
	 * Java starts all three at 0, and nothing in this class changes them.
	 */
	static int cedarCount;
	static int amberCount;
	static int duneCount;
}
