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
		this.tileX = x;
		this.heading = y;
		this.priority = z;
		this.kind = (byte) plane;
		this.plane = (byte) level;
		this.cornerMask = cornerMask;
	}
}
