/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class EngineLink {

	/**
	 * Java starts all eight counters at 0, and nothing in this class changes them.
	 */
	static int reedCount;
	static int limeCount;
	static int xenonCount;
	static int duneCount;
	static int sageCount;
	static int umberCount;
	static int cedarCount;
	static int hazelCount;
}
