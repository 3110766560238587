/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortJointAnchor {

	/**
	 * Static ints start at 0, and resetState sets them to 0 again.
	 */
	static int mapleCount;
	static int limeCount;
	static int oakCount;
}
