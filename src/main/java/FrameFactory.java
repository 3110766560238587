/**
 * Makes the frames the client shows: the image of a loading-screen part (BorderPainter).
 */
final class FrameFactory {
	static int createCount;

	/**
	 * The image of a loading-screen part: file id of the archive (a group of one file, as
	 * BorderPainter.isReady asks for it) decoded through the AWT toolkit (RenderState2.decodeImage)
	 * into a sprite of the current renderer. The flag is not used.
	 */
	static final Drawable createFrame(ArchiveCache2 archive, int id, boolean unused) {
		createCount++;
		return RenderState2.decodeImage((byte) 78, archive.getFile(id, 89));
	}
}
