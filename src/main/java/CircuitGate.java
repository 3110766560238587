/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitGate {

	/**
	 * Four static ints, each starting at 0 when the class loads.
	 */
	static int nebulaCount;
	static int islandCount;
	static int orbitCount;
	static int harborCount;
}
