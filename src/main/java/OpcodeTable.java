/**
 * Scratch table of the six face texture ids of a cube map being built; also the full-screen redraw request.
 */
final class OpcodeTable {

	/** Texture id of each cube face, filled before the faces are loaded. */
	static int[] faceIds = new int[6];

	/**
	 * Asks for the whole screen to be drawn again with the next frame, as GameApplet.paint does;
	 * ClickZone and ResourceException call it after placing the canvas anew. All callers pass true.
	 */
	static final void refresh(boolean full) {
		ErrorWrapper.layoutChanged = true;
	}

	private OpcodeTable() {
	}
}
