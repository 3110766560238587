/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class EngineAnchor {

	/**
	 * Java starts both at 0, and nothing in this class changes them.
	 */
	static int novaCount;
	static int limeCount;
}
