/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class JointBeaconAnchor {

	/**
	 * All twelve counters start at 0 on class initialization and, being package-private, can be
	 * changed by any class in the package.
	 */
	static int kelpCount;
	static int sageCount;
	static int teakCount;
	static int vineCount;
	static int limeCount;
	static int pineCount;
	static int umberCount;
	static int cedarCount;
	static int mapleCount;
	static int reedCount;
	static int irisCount;
	static int birchCount;
}
