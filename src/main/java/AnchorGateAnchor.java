/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorGateAnchor {

	/**
	 * Both start at zero, the value resetState also restores.
	 */
	static int duneCount;
	static int fernCount;
}
