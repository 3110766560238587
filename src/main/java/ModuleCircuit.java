/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ModuleCircuit {

	/**
	 * Twelve counters, all static ints at 0 from class load until StateFlag.resetState sets them
	 * to 0 again.
	 */
	static int amberBirchCount;
	static int orbitCount;
	static int birchBirchCount;
	static int nebulaCount;
	static int mesaCount;
	static int elmBirchCount;
	static int ridgeCount;
	static int fernBirchCount;
	static int tundraCount;
	static int prairieCount;
	static int cedarBirchCount;
	static int uplandCount;
}
