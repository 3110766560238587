/**
 * Fills a rectangle of the 2D raster that lies wholly inside ClipBounds, so no clamping is needed:
 * EventRouter.dispatch takes this path and PacketOpcode36.collectIndices the clipped one.
 */
final class UnclippedRenderer {

	/**
	 * Fills rows firstRow to lastRow (inclusive) from column left up to right with colour, the
	 * same spans PacketOpcode36.collectIndices draws after clamping. flag is only passed along.
	 */
	static final void render(int lastRow, int colour, boolean flag, int right, int left, int firstRow) {
		// Both ends are inclusive: firstRow 2 and lastRow 4 fill three rows, and a lastRow below
		// firstRow fills none.
		for (int row = firstRow; row <= lastRow; row++) {
			// ViewportSetup.cache[row] supplies the raster row with no bounds check here, so the
			// span must already lie inside ClipBounds.
			Blitter.fillRow(colour, left, right, -22816, ViewportSetup.cache[row]);
		}
	}

	private UnclippedRenderer() {
	}
}
