/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockIndexAnchor {

	/**
	 * Five static int counters, zero at load, with no methods.
	 */
	static int jadeCount;
	static int hazelCount;
	static int cedarCount;
	static int elmCount;
	static int amberCount;
}
