/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeOrbit {

	/**
	 * Four static counters, each at 0 when the class first loads.
	 */
	static int amberCount;
	static int birchCount;
	static int duneCount;
	static int cedarCount;
}
