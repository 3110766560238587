/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateWire {

	/**
	 * Five static ints, one shared copy each, starting at 0.
	 */
	static int fernCount;
	static int irisCount;
	static int birchCount;
	static int elmCount;
	static int duneCount;
}
