/**
 * Vertical offset of the game screen inside the canvas.
 */
final class ViewportY {

	/** Pixels from the top edge of the canvas to the game screen. */
	static int offset;

	private ViewportY() {
	}
}
