/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitCircuit {

	/**
	 * Eleven counters, each a static int at 0 when the class loads; being ints, each turns
	 * negative once it passes 2147483647.
	 */
	static int emberCount;
	static int deltaCount;
	static int lagoonCount;
	static int nebulaCount;
	static int canyonCount;
	static int fjordCount;
	static int basinCount;
	static int knollCount;
	static int orbitCount;
	static int harborCount;
	static int islandCount;
}
