/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class OrbitSignal {

	/**
	 * Five static counters, zero when the class loads.
	 */
	static int harborCount;
	static int mesaCount;
	static int jungleCount;
	static int islandCount;
	static int lagoonCount;
}
