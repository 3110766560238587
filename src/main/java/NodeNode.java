/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeNode {

	/**
	 * Static ints at 0; no instance of the class holds them.
	 */
	static int jadeCount;
	static int irisCount;
}
