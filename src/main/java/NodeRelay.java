/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeRelay {

	/**
	 * Three static counters, at 0 until code bumps them.
	 */
	static int cedarCount;
	static int amberCount;
	static int duneCount;
}
