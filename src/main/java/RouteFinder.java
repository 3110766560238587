/**
 * The roof flood of the hide-roofs display mode (setting 43 = 2; TerrainShadeRenderer.traceMinimapRoute):
 * from a tile under a roof (LocLoader.modelBytes flag 4 on the camera's plane) it marks that tile and
 * every tile joined to it through roofed neighbours with this tick's mark in DefCache.sharedTiles, the
 * marks the scene draw compares with its level (MapRegion.checkEntities), so the roof above the player
 * is not drawn this frame. The trace stamps old marks away one column a tick.
 */
final class RouteFinder {

	/** The tiles waiting in the flood, packed as x << 16 | z. */
	private static int[] queue = new int[0];

	/**
	 * Floods the roof that tile (x, z) lies under on ClientState.plane and marks its tiles on every
	 * plane with (byte) TransformFlags.profileIndex. index says which trace found the tile (0 the target's
	 * tile, 1 a tile on the line from the camera); it, flag, guard and the collision maps are the callers'
	 * and the flood does not need them.
	 */
	static final void walkTo(int z, int index, boolean flag, int guard, ViewportState[] maps, int x) {
		// Both tables must exist; without either the flood does nothing, and no roof is hidden
		// this frame.
		byte[][][] marks = DefCache.sharedTiles;
		if (marks == null || LocLoader.modelBytes == null) {
			return;
		}
		byte[][] roofs = LocLoader.modelBytes[ClientState.plane];
		// Taking the smaller size of the two tables keeps every index valid in both when one is
		// smaller than the other.
		int width = Math.min(roofs.length, marks[0].length);
		int height = Math.min(roofs[0].length, marks[0][0].length);
		// A start outside the map marks nothing.
		if (x < 0 || z < 0 || x >= width || z >= height) {
			return;
		}
		// Tiles that already carry this tick's mark are skipped, so each tile enters the queue at
		// most once per flood and the queue never needs more than width * height slots.
		byte mark = (byte) TransformFlags.profileIndex;
		// The queue only grows and never shrinks, so repeated floods reuse one array.
		if (queue.length < width * height) {
			queue = new int[width * height];
		}
		int head = 0;
		int tail = 0;
		// The start tile is marked even when it lacks roof flag 4; only its neighbours must have
		// the flag.
		setMark(marks, x, z, mark);
		// Packing x << 16 | z assumes both values fit in 16 bits; for example (3, 5) packs to
		// 196613 and unpacks by shift and mask.
		queue[tail++] = x << 16 | z;
		while (head < tail) {
			int tileX = queue[head] >> 16;
			int tileZ = queue[head++] & 0xffff;
			// The sides step to x-1, z+1, x+1 and z-1; diagonals are not followed, so roofs that
			// touch only at a corner stay separate.
			for (int side = 0; side < 4; side++) {
				int nextX = tileX + (side == 0 ? -1 : side == 2 ? 1 : 0);
				int nextZ = tileZ + (side == 1 ? 1 : side == 3 ? -1 : 0);
				if (nextX < 0 || nextZ < 0 || nextX >= width || nextZ >= height
						|| (roofs[nextX][nextZ] & 4) == 0 || marks[0][nextX][nextZ] == mark) {
					continue;
				}
				setMark(marks, nextX, nextZ, mark);
				queue[tail++] = nextX << 16 | nextZ;
			}
		}
	}

	/** Gives tile (x, z) the mark on every plane. */
	private static void setMark(byte[][][] marks, int x, int z, byte mark) {
		for (int plane = 0; plane < marks.length; plane++) {
			marks[plane][x][z] = mark;
		}
	}

	private RouteFinder() {
	}
}
