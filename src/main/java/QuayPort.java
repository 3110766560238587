/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class QuayPort {

	/**
	 * Each counter is a separate static int that starts at 0 when the class loads.
	 */
	static int knollCount;
	static int jungleCount;
	static int harborCount;
}
