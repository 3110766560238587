/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class EngineGate {

	/**
	 * Java starts both at 0, and nothing in this class changes them.
	 */
	static int groveCount;
	static int irisCount;
}
