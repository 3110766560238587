/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class EngineValve {

	/**
	 * Java starts all eight counters at 0, and nothing in this class changes them.
	 */
	static int elmCount;
	static int hazelCount;
	static int fernCount;
	static int jadeCount;
	static int groveCount;
	static int cedarAltCount;
	static int birchCount;
	static int irisCount;
}
