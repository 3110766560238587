/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class QualityTracker {

	/**
	 * Each counter is a separate static int that starts at 0 when the class loads.
	 */
	static int nebulaCount;
	static int knollCount;
	static int emberCount;
	static int lagoonCount;
}
