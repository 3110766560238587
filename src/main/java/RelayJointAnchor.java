/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class RelayJointAnchor {

	/**
	 * One static int, 0 at class load.
	 */
	static int elmCount;
}
