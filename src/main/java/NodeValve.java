/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeValve {

	/**
	 * A static counter at 0; novaCount below starts the same way.
	 */
	static int pineCount;
	static int novaCount;
}
