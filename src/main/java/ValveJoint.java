/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ValveJoint {

	/**
	 * Both counters begin at 0 when the class loads.
	 */
	static int reedCount;
	static int umberCount;
}
