/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodePort {

	/**
	 * This class's one counter, a static int beginning at 0.
	 */
	static int amberCount;
}
