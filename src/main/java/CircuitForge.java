/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitForge {

	/**
	 * Four counters, independent of one another, each starting at 0.
	 */
	static int yewCount;
	static int basinCount;
	static int canyonCount;
	static int deltaCount;
}
