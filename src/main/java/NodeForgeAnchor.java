/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeForgeAnchor {

	/**
	 * Eight static counters, all at 0 until something bumps them; none is per instance.
	 */
	static int irisCount;
	static int groveCount;
	static int kelpCount;
	static int amberCount;
	static int pineCount;
	static int hazelCount;
	static int oakCount;
	static int elmCount;
}
