/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorJoint {

	/**
	 * Six counters, all zero at class load and after each resetState.
	 */
	static int hazelCount;
	static int kelpCount;
	static int irisCount;
	static int groveCount;
	static int limeCount;
	static int jadeCount;
}
