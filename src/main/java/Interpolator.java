/**
 * The game server's address, the pooled byte arrays, and the linear blend the height
 * interpolation uses.
 */
final class Interpolator {
	/** Address of the game server (world id, host and ports); client.main and client.init set it. */
	static Cursor serverConfig;
	/**
	 * Pooled byte arrays, one pool per size in BufferSizes.sizes, each holding IndexTable.poolCounts
	 * free arrays; CacheManager2.initArrays creates them and BufferPool takes and returns arrays.
	 */
	static byte[][][] pools;

	/**
	 * Linear blend from start (at fraction 0) to end (at fraction size) over a cell of the given size:
	 * blend(20, 128, g, 64, 10) is 15.
	 */
	static final int blend(int end, int size, int guard, int fraction, int start) {
		// start is weighted by the distance still to go and end by the distance covered: (128 -
		// 64) * 10 + 64 * 20 = 1920, and 1920 / 128 = 15; the division truncates, and a size of 0
		// throws ArithmeticException.
		return ((size - fraction) * start + fraction * end) / size;
	}

	/**
	 * The player kit recolour targets of games 0 and 2, by kind (the three of
	 * FrameInterpolator.tables), part and index: none for any part (see client.recolourTable2).
	 */
	static short[][][] recolourTable = new short[3][5][0];
}
