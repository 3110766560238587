/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class LinkJointAnchor {

	/**
	 * Static, so each count is shared program-wide and starts at 0.
	 */
	static int elmCount;
	static int cedarCount;
}
