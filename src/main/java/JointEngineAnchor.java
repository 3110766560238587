/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class JointEngineAnchor {

	/**
	 * Both counters start at 0 when the class loads.
	 */
	static int birchCount;
	static int duneCount;
}
