/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeCircuit {

	/**
	 * Both counts start at 0 as static int fields.
	 */
	static int teakCount;
	static int reedCount;
}
