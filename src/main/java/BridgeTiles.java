/**
 * Makes a bridge of tile (x, z): every plane's tile moves one plane down, so the tile of plane 1
 * (the bridge) takes the place of the ground tile, which it keeps below it as its link; the moved
 * tiles keep the level they are drawn on (SceneTile.level), one above their new plane.
 * MapRegion.clearTileFlags does this for the tiles the map marks as bridges (bit 2 of
 * LocLoader.modelBytes on plane 1), after the locations are placed.
 */
final class BridgeTiles {

	static final void apply(int x, int z) {
		// The ground tile is kept before the shift overwrites slot 0, so it can become the
		// bridge's link.
		SceneTile ground = SceneTiles.tiles[0][x][z];
		// Planes 1 to 3 move down to planes 0 to 2; plane 3 is cleared at the end, so no tile is
		// left in two slots.
		for (int plane = 0; plane < 3; plane++) {
			SceneTile tile = SceneTiles.tiles[plane + 1][x][z];
			SceneTiles.tiles[plane][x][z] = tile;
			if (tile != null)
				tile.plane--;
		}
		// When plane 1 had no tile, an empty SceneTile(1) still gives the ground tile a holder on
		// plane 0.
		if (SceneTiles.tiles[0][x][z] == null) {
			SceneTile bridge = new SceneTile(1);
			bridge.plane = 0;
			SceneTiles.tiles[0][x][z] = bridge;
		}
		SceneTiles.tiles[0][x][z].link = ground;
		SceneTiles.tiles[3][x][z] = null;
	}

	private BridgeTiles() {
	}
}
