/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class Unit {

	/**
	 * Ten counters, each 0 at start; a field added here needs its own line in resetState to be
	 * zeroed.
	 */
	static int yewCount;
	static int knollCount;
	static int orbitCount;
	static int nebulaCount;
	static int uplandCount;
	static int teakCount;
	static int mesaCount;
	static int vineCount;
	static int willowCount;
	static int apexCount;
}
