/** Vertical offset of the game view inside a resized frame. */
final class WindowOffsets {
	/**
	 * Starts at 0, which places the view at the top of the frame.
	 */
	static int resizedY;
}
