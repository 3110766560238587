/**
 * Height of the scene ground under a point of a footprint, and the x of the game view on the canvas.
 * (ByteWriter.pendingData, the cursor definition loader, is also typed with this name.)
 */
final class Projector {

	/** Left edge of the game view on the canvas, as ViewportState2 last laid it out. */
	static int viewX;

	/**
	 * Height of the ground at (x, z) on plane, taking the plane above where the footprint's centre
	 * tile (centreTileX, centreTileZ) is a bridge; 0 off the loaded map. guard is not used.
	 */
	static final int heightAt(int guard, int centreTileX, int z, int x, int plane, int centreTileZ) {
		// Scene coordinates become tile coordinates by shifting right by SceneObject4.sceneCount;
		// for example, if the shift were 7, x = 300 would give tile 2.
		int tileX = x >> SceneObject4.sceneCount;
		int tileZ = z >> SceneObject4.sceneCount;
		// ByteCodec.poolSize and Bounds.height bound the tiles; a point outside them gives 0
		// instead of being indexed.
		if (tileX < 0 || tileZ < 0 || tileX > ByteCodec.poolSize - 1 || tileZ > Bounds.height - 1) {
			return 0;
		}
		int level = plane;
		// Bit 2 in the plane-1 flags at the centre tile moves the lookup up one level; plane 3 is
		// never moved up.
		if (level < 3 && (LocLoader.modelBytes[1][centreTileX][centreTileZ] & 2) != 0) {
			level++;
		}
		// The height is looked up with the scene coordinates, not the tile ones, in the height
		// source of the chosen level.
		return TileRenderer4.cachedSprites[level].heightAt(x, z, 0);
	}
}
