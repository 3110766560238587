/**
 * Holds call counters that StateFlag.resetState zeroes, and the flag it raises with them.
 */
final class TrackNode {

	/**
	 * Twenty-two counters, all 0 at start; a new one is cleared only if StateFlag.resetState lists
	 * it.
	 */
	static int yewCount;
	static int glacierCount;
	static int cedarCount;
	static int umberCount;
	static int fernCount;
	static int fjordCount;
	static int limeCount;
	static int valleyCount;
	static int islandCount;
	static int xenonCount;
	static int hazelCount;
	static int oakCount;
	static int reedCount;
	static int vineCount;
	static int emberCount;
	static int groveCount;
	static int mesaCount;
	static int elmCount;
	static int birchCount;
	static int novaCount;
	static int pineCount;
	static int tundraCount;
	/**
	 * Starts false as a static boolean until resetState sets it.
	 */
	static boolean zincFlag;
}
