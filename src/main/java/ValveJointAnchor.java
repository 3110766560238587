/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ValveJointAnchor {

	/**
	 * The four counters each stay 0 until code outside this class changes them.
	 */
	static int irisCount;
	static int teakCount;
	static int fernCount;
	static int jadeCount;
}
