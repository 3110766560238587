/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockNode {

	/**
	 * Four static int counters, zero at load, with no methods.
	 */
	static int duneCount;
	static int cedarCount;
	static int elmCount;
	static int amberCount;
}
