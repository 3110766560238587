/**
 * Takes the wall decorations off a scene tile, as MemberRecord.clearTile does the walls: out of the
 * scene lists, then off the tile (UiComponent.addWallDecoration put them there).
 */
final class WallDecorationRemover {

	/**
	 * plane, x and z index SceneTiles.tiles directly, so they must lie within its bounds.
	 */
	static final void remove(int plane, int x, int z) {
		SceneTile tile = SceneTiles.tiles[plane][x][z];
		if (tile == null)
			return;
		// Both decorations leave the scene queues while the tile still holds them; only after that
		// are the slots cleared.
		OggSubtitleStream.removeFromQueues(tile.decoration);
		OggSubtitleStream.removeFromQueues(tile.secondaryDecoration);
		tile.decoration = null;
		tile.secondaryDecoration = null;
	}

	private WallDecorationRemover() {
	}
}
