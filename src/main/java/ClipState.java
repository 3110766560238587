/** Clip state of the scene draw. */
final class ClipState {
	/** The clip value that the clipped draw path hands to the model. */
	static int current;

	/** The projection's centre x that NodeCursor last read from the toolkit; resetView puts it back. */
	static int projectionCenterX;
}
