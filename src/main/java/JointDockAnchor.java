/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class JointDockAnchor {

	/**
	 * Six separate counters; each starts at 0 and changing one leaves the others alone.
	 */
	static int amberCount;
	static int birchCount;
	static int irisCount;
	static int cedarCount;
	static int kelpCount;
	static int elmCount;
}
