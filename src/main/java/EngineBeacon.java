/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class EngineBeacon {

	/**
	 * Java starts all twelve counters at 0, and nothing in this class changes them; only code
	 * elsewhere counts or resets.
	 */
	static int vineCount;
	static int quartzCount;
	static int duneCount;
	static int hazelCount;
	static int umberCount;
	static int amberCount;
	static int teakCount;
	static int jadeCount;
	static int limeCount;
	static int cedarCount;
	static int novaCount;
	static int pineCount;
}
