/** Horizontal offset of the game view inside a fixed-size frame. */
final class FrameOffsets {
	/**
	 * Static, so 0 until set, which means no offset inside the frame.
	 */
	static int fixedX;
}
