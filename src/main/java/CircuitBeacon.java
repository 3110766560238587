/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitBeacon {

	/**
	 * Six separate ints, all 0 until something increments them.
	 */
	static int fernCount;
	static int birchCount;
	static int irisCount;
	static int duneCount;
	static int elmCount;
	static int jadeCount;
}
