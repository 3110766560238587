/**
 * Takes the ground object off a scene tile: the undo of ObjectDef.addToScene, which
 * SceneLocation.placeObject calls before it rebuilds a tile's item stack.
 */
final class TileObjects {

	/**
	 * Removes the ground object of tile [plane][x][y] from the tile and from the draw lists
	 * addToScene put it in, and returns it; null when there is no tile or no object.
	 */
	static final SceneActor remove(int plane, int x, int y) {
		SceneTile tile = SceneTiles.tiles[plane][x][y];
		if (tile == null) {
			return null;
		}
		SceneActor object = tile.groundDecoration;
		tile.groundDecoration = null;
		tile.occupant = null;
		OggSubtitleStream.removeFromQueues(object);
		return object;
	}

	private TileObjects() {
	}
}
