/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SignalIndexAnchor {

	/**
	 * Three independent counters that start at 0 when the class loads.
	 */
	static int amberCount;
	static int elmCount;
	static int duneCount;
}
