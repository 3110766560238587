/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class UnitJointAnchor {

	/**
	 * Three counters, each 0 at start as a static int.
	 */
	static int mapleCount;
	static int oakCount;
	static int quartzCount;
}
