/**
 * The texts that the tile text zone message (RenderUtil3, SpawnMessageType.handler) puts above
 * tiles; InfoPanel.drawPanel draws them over the scene until their time is up. The first commit
 * shows the message's fields but not their meaning; this reading is the project's own: the
 * unsigned short is the time shown in game cycles (Dialog.clientCycle), the signed short the colour
 * as a 16-bit packed HSL value (ColorTables.colorTable, as model face colours) and the unsigned
 * byte the height above the ground in steps of 4 units.
 */
final class PacketOpcode23 {

	/** The most texts shown at once; a new text takes the place of the one that ends first. */
	static final int CAPACITY = 50;

	/** Number of texts held, the first count entries of the arrays. */
	static int count;
	/** Plane, tile x and tile y of each text. */
	static int[] planes = new int[CAPACITY], tileXs = new int[CAPACITY], tileYs = new int[CAPACITY];
	/** Height of each text above the ground, in scene units. */
	static int[] heights = new int[CAPACITY];
	/** Colour of each text, as a packed HSL value. */
	static int[] colours = new int[CAPACITY];
	/** Game cycle (Dialog.clientCycle) at which each text goes. */
	static int[] endCycles = new int[CAPACITY];
	/** The texts. */
	static String[] texts = new String[CAPACITY];

	private PacketOpcode23() {
	}

	/**
	 * Shows text above tile (tileX, tileY) of plane for duration game cycles, in colour (packed HSL)
	 * at height steps of 4 units above the ground. A text already on the tile is replaced. The
	 * guard is not used.
	 */
	static final void addText(int duration, int colour, int plane, int height, byte guard, int tileY, String text,
			int tileX) {
		// Linear search among the first count slots for a text already on the same plane and tile.
		int slot = 0;
		while (slot < count && (planes[slot] != plane || tileXs[slot] != tileX || tileYs[slot] != tileY)) {
			slot++;
		}
		// Reached only when all 50 slots hold other tiles: the slot whose end cycle comes first is
		// reused, with the lowest index winning ties.
		if (slot == CAPACITY) {
			slot = 0;
			for (int i = 1; i < count; i++) {
				if (endCycles[i] < endCycles[slot]) {
					slot = i;
				}
			}
		} else if (slot == count) {
			// No match and room left, so the text is appended at the end.
			count++;
		}
		planes[slot] = plane;
		tileXs[slot] = tileX;
		tileYs[slot] = tileY;
		// Stored in scene units, so a height of 5 steps becomes 20.
		heights[slot] = height << 2;
		// Only the low 16 bits are kept, so a negative short such as -1 is stored as 65535.
		colours[slot] = colour & 0xffff;
		// An absolute end cycle. Example: duration 100 at cycle 5000 lasts until expire runs at
		// cycle 5100 or later.
		endCycles[slot] = Dialog.clientCycle + duration;
		texts[slot] = text;
	}

	/** Drops the texts whose time is up, keeping the others in order. */
	static final void expire() {
		// Compacts in place: survivors move down to index kept and keep their order.
		int kept = 0;
		for (int i = 0; i < count; i++) {
			// A text whose end cycle equals the current cycle is dropped.
			if (endCycles[i] > Dialog.clientCycle) {
				planes[kept] = planes[i];
				tileXs[kept] = tileXs[i];
				tileYs[kept] = tileYs[i];
				heights[kept] = heights[i];
				colours[kept] = colours[i];
				endCycles[kept] = endCycles[i];
				texts[kept++] = texts[i];
			}
		}
		// Slots past the new count drop their strings so they can be collected; the number arrays
		// keep stale values, which count hides.
		for (int i = kept; i < count; i++) {
			texts[i] = null;
		}
		count = kept;
	}
}
