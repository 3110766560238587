/**
 * Decides whether a sprite tile passes culling. It requires culling to be active and ready, a rate
 * of at least 100, and a walkable tile. It then clip-tests the tile's height unless limit is 56 or
 * less, counting each pass.
 */
final class SpritePlacer extends Node {

	Deque buffer = new Deque();

	static Deque pool = new Deque();

	static int callCount;

	public SpritePlacer() {}

	final static boolean tryPlace(int x, int y, int plane, byte limit, int sprite) {
		try {
			callCount++;
			if (!CullingConfig.active || !CullingState.ready) {
				return false;
			}
			// ~rate > -101 holds exactly for rate below 100.
			if (~FrameStats.rate > -101) {
				return false;
			}
			if (!NativeHeapCache.isWalkable(-54, x, y, sprite)) {
				return false;
			}
			int xt = y << SceneObject4.sceneCount;
			// Small limits accept a walkable tile without the clip test.
			if (limit <= 56) {
				return true;
			}
			int yt = sprite << SceneObject4.sceneCount;
			if (ModelCache2.clipTest(yt, plane, TileRenderer4.cachedSprites[x].getHeight(sprite, y, (byte) -7),
					ClipBounds.extent, xt, 132, ClipBounds.extent)) {
				CullStats.passCount++;
				return true;
			}
			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fl.A(").append(x).append(',').append(y).append(',')
					.append(plane).append(',').append(limit).append(',').append(sprite).append(')').toString());
		}
	}

	/**
	 * Nulls the shared pool for any argument.
	 */
	public static void resetPool(int opaque) {
		try {
			if (opaque != -29132) {
				pool = null;
			}
			pool = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fl.B(").append(opaque).append(')').toString());
		}
	}
}
