/** Clip state of the scene draw. */
final class ClipState {
	/** The clip value that the clipped draw path hands to the model. */
	static int current;

	/** First of the toolkit dimensions that NodeCursor last read. */
	static int resetFlag;
}
