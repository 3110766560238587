/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconUnit {

	/**
	 * All four start at 0, Java's default for a static int.
	 */
	static int kelpCount;
	static int sageCount;
	static int jadeCount;
	static int vineCount;
}
