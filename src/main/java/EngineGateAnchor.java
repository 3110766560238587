/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class EngineGateAnchor {

	/**
	 * Java starts all four at 0, and nothing in this class changes them.
	 */
	static int umberAltCount;
	static int quartzCount;
	static int teakCount;
	static int vineCount;
}
