/**
 * The fixed part of a billboard of a MeshModel: the face it stands on and its type's size,
 * texture and drawing mode. The moving part, shared or copied per model, is SpriteState.
 */
final class SpriteDef {

	/**
	 * Index of the face in the MeshModel that the billboard stands on.
	 */
	int face;
	/**
	 * Size of the billboard's type as given; SpriteState holds the placed screen size.
	 */
	int width;
	int height;
	/**
	 * textureId, mode and style are stored as passed, with no range check.
	 */
	int textureId;
	int mode;
	int style;
	/** Whether the billboard hides its face instead of being drawn over it. */
	boolean replacesFace;
	/** Subtracted from the billboard's depth. */
	int depthOffset;

	/**
	 * The face's three vertices a, b and c are passed by MeshModel but read from the model when
	 * the billboard is placed, so they are not kept.
	 */
	SpriteDef(int face, int a, int b, int c, int width, int height, int textureId, int mode, int style, boolean replacesFace, int depthOffset) {
		this.face = face;
		this.width = width;
		this.height = height;
		this.textureId = textureId;
		this.mode = mode;
		this.style = style;
		this.replacesFace = replacesFace;
		// Stored as given, sign included.
		this.depthOffset = depthOffset;
	}
}
