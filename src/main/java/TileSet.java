/**
 * Holds one of the sprite sets that BufferPool.loadModelSets loads, and call counters that
 * StateFlag.resetState zeroes.
 */
final class TileSet {

	/**
	 * Fifteen counters, each 0 at start as a static int; one added here is cleared only if
	 * StateFlag.resetState also zeroes it.
	 */
	static int quartzCount;
	static int willowCount;
	static int amberCount;
	static int elmCount;
	static int hazelCount;
	static int vineCount;
	static int irisCount;
	static int pineCount;
	static int novaCount;
	static int birchCount;
	static int mapleCount;
	static int fernCount;
	static int teakCount;
	static int groveCount;
	static int kelpCount;

	/** The sprites of the set, one for each entry of its archive group. */
	static Drawable[] tiles;
}
