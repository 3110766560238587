/**
 * A slider panel part of a loading screen: its placement and text (SceneNode) and the six sprites
 * WidgetPanel draws it from. The class also holds the statics of the scene renderer pool and the
 * rotation rows TextureSampler reads.
 */
class BaseRenderable extends SceneNode {
	/** Sprite tiled over the done share of the inner box. */
	int frameId;
	/** Sprite tiled over the rest of the inner box. */
	int backgroundId;
	/** Left end piece. */
	int topButtonId;
	/** Right end piece. */
	int trackId;
	/** Edge tiled along the top. */
	int bottomButtonId;
	/** Edge tiled along the bottom. */
	int thumbId;

	/** Renderers held in each free list of Node2.freeLists, by zone count. */
	static int[] freeCounts = new int[Node2.freeLists.length];
	/** Rows of the rotation that TextureSampler.rotateVector applies. */
	static float[][] matrices;

	/**
	 * Placement and text settings go to SceneNode, and the six sprite ids are stored as given,
	 * with no check that they exist.
	 */
	BaseRenderable(SceneUtil horizontalAlign, Surface verticalAlign, int x, int y, int width, int height, int textOffsetY, int fontId,
			int textColour, int frameId, int backgroundId, int topButtonId, int trackId, int bottomButtonId, int thumbId) {
		super(horizontalAlign, verticalAlign, x, y, width, height, textOffsetY, fontId, textColour);
		// The six sprite arguments follow the field order: done fill, rest fill, left end, right
		// end, top edge, bottom edge.
		this.frameId = frameId;
		this.backgroundId = backgroundId;
		this.topButtonId = topButtonId;
		this.trackId = trackId;
		this.bottomButtonId = bottomButtonId;
		this.thumbId = thumbId;
	}
}
