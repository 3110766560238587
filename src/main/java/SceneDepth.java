/** Scene extents read by the clip and bounds checks. */
final class SceneDepth {
	/** Width of the scene in tiles; model positions beyond its last tile but one are culled. */
	static int tileCount;

	/** Right edge of the view clip that refreshDisplay hands to the toolkit. */
	static int z;
}
