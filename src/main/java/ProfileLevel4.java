/**
 * Makes the scene tiles of a cell on demand. The class also holds statics other classes hang on
 * it: sprite archives, the GL 4.0 buffer profile and an entry of configureFrame.
 */
final class ProfileLevel4 {
	/** The archive the message box and chat sprites are loaded from. */
	static ArchiveCache2 spriteArchive;
	/** The archive the hint bar and icon sprites are loaded from. */
	static ArchiveCache2 store;
	/** The archive the camera and texture sprites are loaded from. */
	static ArchiveCache2 archive;
	/** The buffer profile of a GL 4.0 context. */
	static ActiveBuffer level;
	/** Archive 8, whose index checksum configureFrame writes under key -48. */
	static ArchiveCache2 entry;
	/**
	 * Counts every createTile call, whether or not a tile was made; nothing here resets it.
	 */
	static int createCount;

	/**
	 * Creates the missing tiles of cell (x, y) from plane 0 up to plane. When the plane-0 tile
	 * links to a bridge, each tile made above it counts one level higher.
	 */
	static final void createTile(int plane, int x, int y) {
		// This counts on every call, even when all the tiles already exist.
		createCount++;
		// Plane 0 is made first, because its link decides the levels of the planes above it.
		if (SceneTiles.tiles[0][x][y] == null) {
			SceneTiles.tiles[0][x][y] = new SceneTile(0);
		}
		// This is read once before the loop, so only the link of the plane-0 tile matters.
		boolean linked = SceneTiles.tiles[0][x][y].link != null;
		// Existing tiles are left as they are; for example, with plane 2 and a linked ground tile,
		// the missing tiles on planes 1 and 2 each get a level one above their plane.
		for (int level = 1; level <= plane; level++) {
			if (SceneTiles.tiles[level][x][y] == null) {
				SceneTile tile = new SceneTile(level);
				if (linked) {
					tile.level++;
				}
				SceneTiles.tiles[level][x][y] = tile;
			}
		}
	}
}
