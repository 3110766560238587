/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortIndexAnchor {

	/**
	 * Static ints start at 0, and resetState sets them to 0 again.
	 */
	static int mapleAltCount;
	static int irisCount;
	static int jadeCount;
}
