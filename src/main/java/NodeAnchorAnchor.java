/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeAnchorAnchor {

	/**
	 * Static ints start at 0 and count for the whole client, not per object.
	 */
	static int mapleCount;
	static int groveCount;
	static int elmCount;
	static int kelpCount;
	static int hazelCount;
	static int novaCount;
}
