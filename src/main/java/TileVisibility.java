/**
 * Which tiles of the loaded map a view limited to one plane shows, and whether the minimap may be
 * drawn for a tile yet. A tile's drawn plane comes from TileDecoder.resolveLevel: plane 0 for a
 * tile flagged 8, one plane lower under a bridge (plane 1 flag 2), else its own plane.
 */
final class TileVisibility {

	/**
	 * The tiles of the camera's view window the scene draws this frame (SceneFilter's occluder
	 * test reads it).
	 */
	static boolean[][] visible;

	/**
	 * True when tile (x, z) of plane is drawn in a view of the given level: planes at or below the
	 * level always, higher planes only where the tile resolves down to the level or below (bridges
	 * and tiles flagged 8), so roofs above the viewer stay hidden. guard is -1 at every call.
	 */
	static final boolean isVisible(int z, int level, int guard, int plane, int x) {
		// guard plays no part; 100 is passed to resolveLevel as it stands. For example, a plane 1
		// tile under a bridge resolves to 0, so a level-0 view shows it.
		return TileDecoder.resolveLevel(plane, z, 100, x) <= level;
	}

	/**
	 * True when the minimap images of every location on tile (x, z) of plane are loaded: the map
	 * scene sprite of each wall, wall decoration, object and ground decoration whose definition has
	 * one (ObjectRenderer draws them).
	 */
	static final boolean isReady(int plane, int z, int x, byte guard) {
		// Indexed [x][z], so the z argument goes second here although it comes second in the call
		// as well.
		SceneTile tile = SceneTiles.tiles[plane][x][z];
		// A tile never built holds nothing to wait for.
		if (tile == null) {
			return true;
		}
		// The non-short-circuit & runs all three checks even after one fails.
		boolean ready = isReady(tile.primary) & isReady(tile.decoration) & isReady(tile.groundDecoration);
		// The extra entries are checked too; an empty list leaves ready as it was.
		for (EntryNode node = tile.entries; node != null; node = node.next) {
			ready &= isReady(node.entity);
		}
		return ready;
	}

	/** True when loc is not a location, or its definition has no map scene, or that is loaded. */
	private static boolean isReady(SceneActor loc) {
		// instanceof is false for null, so an empty slot counts as ready.
		if (!(loc instanceof Interactive)) {
			return true;
		}
		ModelDefinition definition = VertexBuffer2.pool.get(0, ((Interactive) loc).getId(5875));
		// -1 means the definition has no map scene sprite, so there is nothing to load.
		return definition.transformRotate == -1
				|| BaseState.components.getEntry((byte) -125, definition.transformRotate).isLoaded(-22613);
	}

	private TileVisibility() {
	}
}
