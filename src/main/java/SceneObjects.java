/**
 * The scene tiles of all planes that WorldInitializer.initWorld allocates (NodeIterator.tiles is
 * the one-plane set of the grid view); SocketLoader puts the set in use in SceneTiles.tiles and
 * PlaneFaceBuilder.clearCaches releases and drops them.
 */
final class SceneObjects {

	/**
	 * Indexed by plane, then x, then y, like SceneTiles.tiles.
	 */
	static SceneTile[][][] grid;

	/**
	 * Puts the ground item piles on the scene a map load has just built
	 * (ReadablePacketLoader.loadMapRegion, once the tile flags are reset): the piles stay in
	 * FrameRegistry.cache under their world tiles while the scene is rebuilt, so the pile of each
	 * tile of the new map is placed again (SceneLocation.placeObject, which keeps to the local
	 * player's plane when the item option asks it to). The guard is the caller's and is not used.
	 */
	static final void finish(int guard) {
		// All four planes, 0 to 3, are visited whatever the player's plane; placeObject itself
		// decides what goes on each tile.
		for (int plane = 0; plane < 4; plane++) {
			// x runs up to ViewState.pendingIndex and y up to Bounds.height, so both must already
			// hold the new map's size when this runs.
			for (int x = 0; x < ViewState.pendingIndex; x++) {
				for (int y = 0; y < Bounds.height; y++) {
					SceneLocation.placeObject(plane, x, y, -1);
				}
			}
		}
	}
}
