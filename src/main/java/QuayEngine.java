/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class QuayEngine {

	/**
	 * Each counter is a separate static int that starts at 0 when the class loads.
	 */
	static int valleyCount;
	static int summitCount;
	static int knollCount;
	static int jungleCount;
	static int orbitCount;
}
