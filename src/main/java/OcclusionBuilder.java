/**
 * Builds the occlusion data of a frame. ParticleSprite.renderScene calls it once the grid of the
 * tiles in the camera's view (GlBuffer.dirtyRanges) is made: it places the camera of the occlusion test,
 * picks the occluders of the scene that may hide something this frame (SceneFilter.addIfVisible
 * fills ActiveOccluders.list) and takes out of the grid each tile that one of them hides wholly.
 */
final class OcclusionBuilder {

	/**
	 * How far above the ground, in tiles, a tile is tested: what stands on a tile is hidden only when
	 * this much above it is hidden too.
	 */
	private static final int TEST_HEIGHT_TILES = 2;

	/**
	 * Builds the occlusion data for the view of level (1 + the plane drawn); guard is not used. The
	 * camera is the one ParticleSprite.renderScene was given (SceneTile.viewX, WidgetGroup.viewY,
	 * EntryNode.viewZ), the window of tiles the one it set up (TextureSlot.countE and
	 * SelectionState.targetX at the centre, ViewRange.tickCount tiles each side).
	 */
	static final void build(int level, byte guard, RenderBase toolkit) {
		// hides reads the CameraPos values, so these assignments must come before any occluder is
		// tested.
		CameraPosX.value = SceneTile.viewX;
		CameraPosY.value = WidgetGroup.viewY;
		CameraPosZ.value = EntryNode.viewZ;
		CameraTileX.value = TextureSlot.countE;
		CameraTileZ.value = SelectionState.targetX;
		ViewDistance.radius = ViewRange.tickCount;
		// This assigns the same array, not a copy, so tiles that hideTiles clears are seen through
		// both names.
		TileVisibility.visible = GlBuffer.dirtyRanges;
		// Zeroed before the offers, so every frame starts with no active occluders.
		OccluderCount.count = 0;
		offer(level, FaceStore.sprites, FaceQueue.unusedCount);
		offer(level, BaseFilter.shapes, ShapeQueue.size);
		offer(level, ShaderLoader.models, Model2.count);
		// Tiles are hidden only when at least one occluder was kept and ground heights exist.
		// Otherwise the grid is left whole and CullingState.ready is not touched.
		if (OccluderCount.count > 0 && TileRenderer4.cachedSprites != null) {
			hideTiles(level);
			CullingState.ready = true;
		}
		// Cleared on every path, whether or not any tile was hidden.
		OcclusionState.pending = false;
	}

	/** Hands the first count occluders of list to SceneFilter.addIfVisible. */
	private static void offer(int level, Occluder[] list, int count) {
		if (list == null) {
			return;
		}
		// Both the count and the array length bound the loop, so a count larger than the array
		// never indexes past its end.
		for (int i = 0; i < count && i < list.length; i++) {
			// Once ActiveOccluders.list is full, further occluders are skipped, though the loop
			// still runs to the count.
			if (list[i] != null && OccluderCount.count < ActiveOccluders.list.length) {
				SceneFilter.addIfVisible((byte) -46, level, Scene.main, list[i]);
			}
		}
	}

	/**
	 * Clears the grid cell of each map tile whose corners, on the ground and TEST_HEIGHT_TILES tiles
	 * above it, all lie behind one active occluder.
	 */
	private static void hideTiles(int level) {
		// The drawn plane, level - 1, is clamped to the planes that exist: level 1 gives 0, level
		// 0 also gives 0, and level 9 with four planes gives 3.
		int plane = Math.min(Math.max(level - 1, 0), TileRenderer4.cachedSprites.length - 1);
		GL ground = TileRenderer4.cachedSprites[plane];
		// This is used as scene units per tile. With 128, lift comes to 256.
		int size = CanvasRendererBase.xCallCount;
		int lift = TEST_HEIGHT_TILES * size;
		boolean[][] grid = GlBuffer.dirtyRanges;
		// Grid index 0 is the window's first tile, the centre minus the radius. With a centre of
		// 50 and a radius of 25, dx = 0 is tile 25.
		int firstX = TextureSlot.countE - ViewRange.tickCount;
		int firstZ = SelectionState.targetX - ViewRange.tickCount;
		for (int dx = 0; dx < grid.length; dx++) {
			int tileX = firstX + dx;
			// hidesTile reads corners at tileX + 1 and tileZ + 1, so both tileX and tileX + 1 must
			// lie on the ground.
			if (tileX < 0 || tileX + 1 >= ground.width) {
				continue;
			}
			for (int dz = 0; dz < grid[dx].length; dz++) {
				int tileZ = firstZ + dz;
				// Tiles already out of view, or whose far corner leaves the ground, are passed
				// over.
				if (!grid[dx][dz] || tileZ < 0 || tileZ + 1 >= ground.length) {
					continue;
				}
				for (int i = 0; i < OccluderCount.count; i++) {
					if (hidesTile(ActiveOccluders.list[i], ground, tileX, tileZ, size, lift)) {
						grid[dx][dz] = false;
						// One occluder that hides the tile is enough, so the remaining occluders
						// are not tested.
						break;
					}
				}
			}
		}
	}

	/** True when every test point of the tile lies behind occluder. */
	private static boolean hidesTile(Occluder occluder, GL ground, int tileX, int tileZ, int size, int lift) {
		for (int corner = 0; corner < 4; corner++) {
			// The corner bits pick the four tile corners: 0 is (x, z), 1 is (x + 1, z), 2 is (x, z
			// + 1), 3 is (x + 1, z + 1).
			int x = tileX + (corner & 1);
			int z = tileZ + (corner >> 1);
			int y = ground.getHeight(z, x, (byte) 0);
			// Each corner must be hidden both on the ground and at y - lift. Subtracting raises
			// the point, so y decreases upward here.
			if (!hides(occluder, x * size, y, z * size) || !hides(occluder, x * size, y - lift, z * size)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the line from the camera to the point (x, y, z) passes through the face of an
	 * occluder that stands across one axis: a wall along z (type 1), along x (type 2), or a floor or
	 * roof (type 4). The slanted occluders (8 and 16) hide nothing here.
	 */
	static boolean hides(Occluder occluder, float x, float y, float z) {
		float[] camera = {CameraPosX.value, CameraPosY.value, CameraPosZ.value};
		float[] point = {x, y, z};
		int[][] corners = {occluder.xs, occluder.ys, occluder.zs};
		int axis;
		// Each face type has one fixed coordinate: x for a wall along z, z for a wall along x, y
		// for a floor or roof. plane takes that coordinate from corner 0.
		if (occluder.type == 1) {
			axis = 0;
		} else if (occluder.type == 2) {
			axis = 2;
		} else if (occluder.type == 4) {
			axis = 1;
		} else {
			return false;
		}
		float plane = corners[axis][0];
		float before = plane - camera[axis];
		float after = point[axis] - plane;
		// The point must lie on the far side of the face from the camera.
		if (before == 0.0F || (before > 0.0F) != (after > 0.0F) || after == 0.0F) {
			return false;
		}
		// t is the fraction of the way from camera to point where the line meets the face.
		// Continuing the example, 100 / 150 is about 0.667.
		float t = before / (point[axis] - camera[axis]);
		for (int other = 0; other < 3; other++) {
			if (other == axis) {
				continue;
			}
			// The crossing point must fall inside the corners' bounding range on both other axes,
			// with the edges counting as inside. A point at z = 300 seen from z = 0 crosses at z =
			// 200, which is inside a face spanning z 100 to 250.
			float at = camera[other] + t * (point[other] - camera[other]);
			int[] values = corners[other];
			int min = Math.min(Math.min(values[0], values[1]), Math.min(values[2], values[3]));
			int max = Math.max(Math.max(values[0], values[1]), Math.max(values[2], values[3]));
			if (at < min || at > max) {
				return false;
			}
		}
		return true;
	}
}
