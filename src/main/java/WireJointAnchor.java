/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class WireJointAnchor {

	/**
	 * Seven independent ints, each 0 when the class loads; no field here feeds another.
	 */
	static int jadeCount;
	static int hazelCount;
	static int kelpCount;
	static int limeCount;
	static int mapleCount;
	static int groveCount;
	static int irisCount;
}
