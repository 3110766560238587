/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateAnchorAnchor {

	/**
	 * Each field starts at 0 when the class is initialised.
	 */
	static int hazelCount;
	static int fernCount;
	static int duneCount;
}
