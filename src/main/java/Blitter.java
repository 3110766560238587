/**
 * Fills horizontal runs of pixel rows. Also holds the loader of the item container definitions.
 */
final class Blitter {

	/** The item container definitions (ObjectLink.countMatches); the load stage opens it. */
	static InventoryLoader lookup;

	/** Sets row[from] up to (not including) row[to] to colour; nothing when to is not past from. */
	static void fillRow(int colour, int from, int to, int guard, int[] row) {
		// to is exclusive, e.g. fillRow(c, 2, 5, g, row) sets row[2], row[3] and row[4]; to past
		// row.length throws once x reaches the end; guard is not read.
		for (int x = from; x < to; x++) {
			row[x] = colour;
		}
	}
}
