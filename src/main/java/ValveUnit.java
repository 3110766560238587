/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ValveUnit {

	/**
	 * Both counters are 0 when the class is first loaded.
	 */
	static int sageCount;
	static int reedCount;
}
