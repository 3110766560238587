/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class JointKernel {

	/**
	 * Three counters, all 0 at class load, changed independently.
	 */
	static int hazelCount;
	static int amberCount;
	static int cedarCount;
}
