/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class UnitCircuit {

	/**
	 * Both start at 0 as static ints.
	 */
	static int sageCount;
	static int yewCount;
}
