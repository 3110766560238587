/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class EngineAnchorAnchor {

	/**
	 * Java starts both at 0, and nothing in this class changes them.
	 */
	static int duneCount;
	static int birchCount;
}
