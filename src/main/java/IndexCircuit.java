/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexCircuit {

	/**
	 * Five static ints, all zero when the class loads.
	 */
	static int duneCount;
	static int amberCount;
	static int elmCount;
	static int fernCount;
	static int cedarCount;
}
