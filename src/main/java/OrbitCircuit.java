/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class OrbitCircuit {

	/**
	 * Seven independent static counters, each zero until something counts into it.
	 */
	static int oakCount;
	static int hazelCount;
	static int mapleCount;
	static int kelpCount;
	static int groveCount;
	static int jadeCount;
	static int limeCount;
}
