/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class EngineJointAnchor {

	/**
	 * Java starts all four at 0, and nothing in this class changes them.
	 */
	static int elmCount;
	static int amberCount;
	static int duneCount;
	static int birchCount;
}
