/**
 * Scratch table of the six face texture ids of a cube map being built; also the full-screen redraw request,
 * and one of the cache archives whose index checksum the login block sends (PlayerRenderer.configureFrame,
 * key 56); the client's load stage opens it.
 */
final class OpcodeTable {

	/** Texture id of each cube face, filled before the faces are loaded. */
	static int[] faceIds = new int[6];

	/** The archive whose checksum configureFrame writes under key 56. */
	static ArchiveCache2 entry;

	/**
	 * Asks for the whole screen to be drawn again with the next frame, as GameApplet.paint does;
	 * ClickZone and ResourceException call it after placing the canvas anew. All callers pass true.
	 */
	static final void refresh(boolean full) {
		// Only the layout flag is set, and the redraw happens when the next frame reads it. The
		// full argument is ignored, so passing false still asks for a full redraw.
		ErrorWrapper.layoutChanged = true;
	}

	/**
	 * No instances are made; everything here is static.
	 */
	private OpcodeTable() {
	}
}
