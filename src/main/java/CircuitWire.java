/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitWire {

	/**
	 * Three counters, separate fields, each 0 when the class loads.
	 */
	static int hazelCount;
	static int groveCount;
	static int duneCount;
}
