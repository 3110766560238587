/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class EngineDockAnchor {

	/**
	 * Java starts it at 0, and nothing in this class changes it.
	 */
	static int cedarCount;
}
