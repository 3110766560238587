/**
 * Keeps the wall decoration offset of the walls MapRegion.placeObject places (shapes 0, 2 and 9,
 * whose definition sets one other than the default 64) in the per-tile grid of the scene
 * (Tables.grid, which SceneHelper2.initWorld makes for each plane, one larger than the map).
 */
final class DecorOffsets {

	/**
	 * plane, x and z must lie within the grid, or the store throws ArrayIndexOutOfBoundsException.
	 */
	static final void store(int plane, int x, int z, int offset) {
		// A later wall on the same tile overwrites the offset.
		Tables.grid[plane][x][z] = offset;
	}

	private DecorOffsets() {
	}
}
