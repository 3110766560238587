/**
 * Puts the ground decoration of a scene tile in place and takes it off again, beside
 * ChunkReader2.addWall and UiComponent.addWallDecoration for the walls and wall decorations (and
 * MemberRecord.clearTile and WallDecorationRemover.remove for their removal);
 * SceneObjectDef.getTileEntity reads it.
 */
final class GroundDecorationStore {

	/**
	 * Sets the ground decoration of tile (x, z) on plane and pushes it onto the head of the scene
	 * list it is drawn from, as the walls are: the immediate list (StreamSortUtil.entries) or the
	 * deferred one (RenderCache2.entities) for a decoration that may be deferred, else the static
	 * list (StaticEntities.heads). Nothing happens where the scene has no tile.
	 */
	static final void add(int plane, int x, int z, TileModel2 decoration) {
		// A null tile means nothing is stored or linked.
		SceneTile tile = SceneObject.getTile(plane, x, z);
		if (tile == null)
			return;
		tile.groundDecoration = decoration;
		// Index 1 when TileRenderer4.cachedSprites is RenderCache2.sprites, else 0; each kind of
		// list keeps two heads.
		int list = TileRenderer4.cachedSprites == RenderCache2.sprites ? 1 : 0;
		if (decoration.isBlocked(-104)) {
			if (decoration.isAttackable(-99)) {
				// Pushed at the head with the old head as parent, so the newest decoration comes
				// first.
				decoration.parent = StreamSortUtil.entries[list];
				StreamSortUtil.entries[list] = decoration;
			} else {
				decoration.parent = RenderCache2.entities[list];
				RenderCache2.entities[list] = decoration;
				// Flags that a deferred list now holds an entry.
				ReadablePacketLoader.isReady = true;
			}
		} else {
			decoration.parent = StaticEntities.heads[list];
			StaticEntities.heads[list] = decoration;
		}
	}

	/** Takes the ground decoration off tile (x, z) of plane and out of the scene lists. */
	static final void remove(int plane, int x, int z) {
		// Reads SceneTiles.tiles directly, so plane, x and z must lie within that array.
		SceneTile tile = SceneTiles.tiles[plane][x][z];
		if (tile == null)
			return;
		// Taken out of the queues before the field is cleared, while the tile still names it.
		OggSubtitleStream.removeFromQueues(tile.groundDecoration);
		tile.groundDecoration = null;
	}

	private GroundDecorationStore() {
	}
}
