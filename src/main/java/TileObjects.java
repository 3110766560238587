/**
 * Takes the item pile (SceneTile.occupant) off a scene tile: the undo of ObjectDef.addToScene,
 * which SceneLocation.placeObject calls before it rebuilds a tile's item stack.
 */
final class TileObjects {

	/**
	 * Removes the item pile of tile [plane][x][y] from the tile and from the draw lists addToScene
	 * put it in, and returns it; null when there is no tile or no pile. The ground decoration
	 * stays.
	 */
	static final SceneActor remove(int plane, int x, int y) {
		// Indexed [plane][x][y]; an index outside the array throws instead of returning null.
		SceneTile tile = SceneTiles.tiles[plane][x][y];
		if (tile == null) {
			return null;
		}
		// May be null when the tile holds no pile; the slot is cleared either way.
		SceneActor object = tile.occupant;
		tile.occupant = null;
		OggSubtitleStream.removeFromQueues(object);
		return object;
	}

	private TileObjects() {
	}
}
