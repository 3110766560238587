/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class EnginePort {

	/**
	 * Java starts all four at 0, and nothing in this class changes them.
	 */
	static int fernCount;
	static int birchCount;
	static int groveCount;
	static int kelpCount;
}
