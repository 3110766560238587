/**
 * A built location model: the model that draws it and the loader of its shadow and lighting
 * layers, as a location definition builds them together. The class also holds statics of the
 * scene and of the song switch.
 */
final class MaskBuilder {
	/** The model that draws the location. */
	Model painter;
	/** The shadow and lighting layers drawn with it, or null. */
	Loader2 loader;

	/** Id of the song that was last queued; -1 once the song stops. */
	static int songFile = -1;
	/** Time sent with the display packet. */
	static int lastTimestamp;
	/** Outgoing opcode of the message that EntryLoader sends. */
	static WidgetDefaults messagePacket;
	/** Extra value written into the login block. */
	static long extraValue;
	/**
	 * Counters starting at zero; birchCount is a field apart from MathUtil.birchCount.
	 */
	static int birchCount;
	static int duneCount;
	static int cedarCount;

	/**
	 * The mask grid of the world map's zoom level (WidgetView.updateAll rebuilds GLContext.maskGrid
	 * from GLContext.scaleLevel whenever the zoom eases): a size by size grid of cells, a cell set
	 * when its centre lies inside the disc the square bounds, so a level of 4 gives rows 0110, 1111,
	 * 1111, 0110. Nothing in the tree reads the grid yet. The guard is the caller's and not used.
	 */
	static final boolean[][] buildMaskGrid(int size, int guard) {
		// Indexed [x][y]; the grid is symmetric, so the order of the indices does not change it.
		boolean[][] grid = new boolean[size][size];
		// Doubled coordinates keep the cell centres (2x + 1) and the radius (size) whole.
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				// Example with size 4 and cell (0, 0): dx and dy are -3, 9 + 9 = 18 > 16, so the
				// corner stays false; (0, 1) gives dy -1, and 10 <= 16 is set.
				int dx = 2 * x + 1 - size;
				int dy = 2 * y + 1 - size;
				// <= keeps a cell whose centre lies on the circle itself; size 0 gives an empty
				// grid, and a negative size throws NegativeArraySizeException.
				grid[x][y] = dx * dx + dy * dy <= size * size;
			}
		}
		return grid;
	}

	/** Drops the shared references when the client resets its statics. */
	public static void reset(int unused) {
		// Only messagePacket is cleared; the other statics keep their values.
		messagePacket = null;
	}
}
