/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubWire {

	/**
	 * Static ints, all zero at class load, one shared value each.
	 */
	static int elmCount;
	static int birchCount;
	static int cedarCount;
}
