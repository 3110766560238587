/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class OrbitWire {

	/**
	 * Two static counters, zero when the class loads.
	 */
	static int duneCount;
	static int birchCount;
}
