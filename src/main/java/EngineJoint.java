/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class EngineJoint {

	/**
	 * Java starts all three at 0, and nothing in this class changes them.
	 */
	static int fernCount;
	static int cedarAltCount;
	static int elmCount;
}
