/**
 * The output rows of a texture operation, grey (one channel) or colour (three channels). With a
 * slot for every row of the image, a row stays where it was made; with fewer slots, the row used
 * longest ago gives up its slot to the row asked for. After each request, {@link #dirty} tells the
 * operation whether the row it got must be made.
 */
final class TextureRowCache {

	/** Set by each request: true when the row handed out holds nothing made for that row yet. */
	boolean dirty;

	/** Grey rows by slot, or null for a colour cache. */
	private int[][] monoRows;

	/** Colour rows by slot (three channels each), or null for a grey cache. */
	private int[][][] colourRows;

	/** The image row each slot holds, -1 for none. */
	private final int[] slotRows;

	/** The slot each image row is in, -1 for none. */
	private final int[] rowSlots;

	/** When each slot was last asked for. */
	private final int[] lastUse;

	/**
	 * Bumped on every request; the slot with the smallest lastUse is the one used longest ago.
	 */
	private int useClock;

	/**
	 * A cache of slotCount rows (the image height for every row) of width values, one channel when
	 * monochrome, else three.
	 */
	TextureRowCache(int slotCount, int height, int width, boolean monochrome) {
		// Only one of the two arrays is made, so asking a grey cache for colour rows, or the
		// reverse, meets a null array and throws NullPointerException.
		if (monochrome) {
			monoRows = new int[slotCount][width];
		} else {
			colourRows = new int[slotCount][3][width];
		}
		slotRows = new int[slotCount];
		rowSlots = new int[height];
		lastUse = new int[slotCount];
		// Every slot and row starts empty (-1), and lastUse starts at 0 everywhere, so empty slots
		// are taken before any used one, the lowest slot first.
		for (int slot = 0; slot < slotCount; slot++) {
			slotRows[slot] = -1;
		}
		for (int y = 0; y < height; y++) {
			rowSlots[y] = -1;
		}
	}

	/** The slot that holds row y, taking one for it (and setting dirty) when none does. */
	private int slotFor(int y) {
		int slot = rowSlots[y];
		dirty = slot == -1;
		if (dirty) {
			// With a slot per row, row y always lives in slot y and nothing is evicted.
			if (slotRows.length == rowSlots.length) {
				slot = y;
			} else {
				slot = 0;
				// E.g. two slots and four rows: row 0 takes slot 0 (clock 1), row 1 takes slot 1
				// (clock 2), row 0 again is a hit (clock 3), then row 2 evicts row 1 from slot 1.
				for (int s = 1; s < lastUse.length; s++) {
					if (lastUse[s] < lastUse[slot]) {
						slot = s;
					}
				}
				// Unmapping the evicted row makes a later request for it dirty again.
				if (slotRows[slot] != -1) {
					rowSlots[slotRows[slot]] = -1;
				}
			}
			slotRows[slot] = y;
			rowSlots[y] = slot;
		}
		// Stamped on hits too, so a row that was reused recently is not evicted next.
		lastUse[slot] = ++useClock;
		return slot;
	}

	/** Grey row y. */
	final int[] getRow(int guard, int y) {
		return monoRows[slotFor(y)];
	}

	/** Colour row y: its three channels. */
	final int[][] getRows(int y, byte guard) {
		return colourRows[slotFor(y)];
	}

	/** Marks every row as made, for an operation that makes the whole image at once. */
	private void takeAll() {
		// Indexes slotRows by row, so with fewer slots than rows this throws
		// ArrayIndexOutOfBoundsException; dirty and lastUse are left as they were.
		for (int y = 0; y < rowSlots.length; y++) {
			rowSlots[y] = y;
			slotRows[y] = y;
		}
	}

	/**
	 * Every grey row, by row, for an operation that makes the whole image at once; from now on they
	 * all count as made. Needs a slot for every row.
	 */
	final int[][] getAllRows(int guard) {
		takeAll();
		return monoRows;
	}

	/** Every colour row, by row, as {@link #getAllRows} does for grey rows. */
	final int[][][] getAllColourRows(byte guard) {
		takeAll();
		return colourRows;
	}
}
