/**
 * Finds the wall decoration of a scene tile, beside PixelRenderer.getTileModel (the wall),
 * EntityDecoder.findEntityAt (the interactive objects) and SceneObjectDef.getTileEntity (the ground
 * decoration).
 */
final class WallDecorations {

	/** The first wall decoration on tile [plane][x][y], or null when there is no tile or none. */
	static final SceneActor get(int plane, int x, int y) {
		// The indexes are not checked, so plane, x and y must be within the tiles array.
		SceneTile tile = SceneTiles.tiles[plane][x][y];
		// Only the first slot is read; secondaryDecoration is never returned here.
		return tile == null ? null : tile.decoration;
	}

	private WallDecorations() {
	}
}
