package server;

/**
 * Stand-in for the game's update server (not the game's own code): the one map square it serves,
 * (CacheBuilder.REGION_X, REGION_Y), flat ground with one location, in the maps archive (5),
 * whose groups carry names ("m" + x + "_" + y the terrain, "l" + x + "_" + y the locations), as
 * the client's map loader looks them up.
 * <p>
 * Terrain file (SceneRenderer's tile records, read plane by plane, x then y, 64 by 64): plane 0
 * tiles are op 82 (blended ground type 1, config group 1 file 0) and op 1 with height 0 (flat);
 * the planes above are op 0 (the height of the plane below less 960). Location file
 * (MapValidator, MapRegion.loadLocs): smart id delta, then smart position deltas + 1 of
 * (plane &lt;&lt; 12 | x &lt;&lt; 6 | y) each followed by (shape &lt;&lt; 2 | rotation), 0 ends the
 * positions, 0 ends the file. Neither file is enciphered (the region's keys are zero); the terrain is
 * sent gzip-packed.
 */
final class CacheMaps {
	/** The location's shape (10: a centre-piece standing on its tile) and rotation. */
	static final int LOC_SHAPE = 10;
	static final int LOC_ROTATION = 0;

	private CacheMaps() {
	}

	static void add(CacheArchive maps) {
		int x = CacheBuilder.REGION_X;
		int y = CacheBuilder.REGION_Y;
		CacheBuffer terrain = new CacheBuffer();
		for (int plane = 0; plane < 4; plane++) {
			for (int tile = 0; tile < 64 * 64; tile++) {
				if (plane == 0) {
					terrain.u8(82).u8(1).u8(0);
				} else {
					terrain.u8(0);
				}
			}
		}
		maps.put(0, 0, terrain.toArray()).name(0, "m" + x + "_" + y).compress(0, CacheArchive.GZIP);
		int localX = CacheBuilder.LOC_X - x * 64;
		int localY = CacheBuilder.LOC_Y - y * 64;
		CacheBuffer locs = new CacheBuffer();
		locs.u8(CacheBuilder.LOC_ID + 1);
		int position = localX << 6 | localY;
		locs.u16(0x8000 | position + 1).u8(LOC_SHAPE << 2 | LOC_ROTATION).u8(0);
		locs.u8(0);
		maps.put(1, 0, locs.toArray()).name(1, "l" + x + "_" + y);
	}
}
