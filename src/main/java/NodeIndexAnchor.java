/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeIndexAnchor {

	/**
	 * The single counter of this class, a static int starting at 0.
	 */
	static int quasarCount;
}
