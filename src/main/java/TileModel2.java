/**
 * A scene object placed on a tile (wall, wall decoration or ground object): its position, the
 * height-map plane it stands on, its render plane and the corner mask of its footprint.
 */
abstract class TileModel2 extends SceneActor {

	/** The corner flags of the footprint (SceneState2.lookupTable by rotation), or a model's own mask. */
	int cornerMask;

	/**
	 * x and z are the fine position, y the height; plane picks the height map (kept in kind, as
	 * Tooltip.drawLayers and the subclasses read it), level the render plane.
	 */
	TileModel2(int x, int y, int z, int plane, int level, int cornerMask) {
		// The inherited SceneActor fields are reused: x goes to tileX, y to heading, z to
		// priority, plane to kind and level to plane, and the byte casts wrap any value outside
		// -128 to 127.
		this.tileX = x;
		this.heading = y;
		this.priority = z;
		this.kind = (byte) plane;
		this.plane = (byte) level;
		this.cornerMask = cornerMask;
	}

	/** Collects the effects attached to this object's tile into targets (four slots); returns how many. */
	final int resolveTargets(byte value, Camera2[] targets) {
		// Shifts the fine coordinates down by SceneObject4.sceneCount to get tile coordinates; the
		// z tile (from priority) goes before value and the x tile after it.
		return collectTargets(this.priority >> SceneObject4.sceneCount, value, targets, this.tileX >> SceneObject4.sceneCount);
	}

	/** Whether the click zone of this object's tile is hit, as LabelOverlay tests its rectangle; false while disabled. */
	final boolean isSelectable(RenderBase toolkit, boolean enabled) {
		// Returns before createAnimation runs, so a disabled object builds no animation.
		if (!enabled)
			return false;
		int x = this.tileX >> SceneObject4.sceneCount;
		int z = this.priority >> SceneObject4.sceneCount;
		return HitTest.test(8833, z, x, this.kind, z, this.createAnimation(toolkit, (byte) -116), x);
	}

	/** Whether this object's tile lies on a set cell of the visible grid (GlBuffer.dirtyRanges), as LabelOverlay.canMove. */
	final boolean canMove(int guard) {
		// The position relative to the view window's first tile, offset by FrameQueue.updateCount;
		// e.g. tile 50 with minTileX 40 and updateCount 5 gives gridX 15.
		int gridX = (this.tileX >> SceneObject4.sceneCount) - SceneGroup.minTileX + FrameQueue.updateCount;
		int gridY = (this.priority >> SceneObject4.sceneCount) - TileBounds.minY + FrameQueue.updateCount;
		// Bounds are checked before indexing, so a tile outside the grid gives false instead of
		// throwing.
		return gridX >= 0 && gridX < GlBuffer.dirtyRanges.length && gridY >= 0 && gridY < GlBuffer.dirtyRanges.length
				&& GlBuffer.dirtyRanges[gridX][gridY];
	}
}
