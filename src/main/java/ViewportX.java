/**
 * Horizontal offset of the game screen inside the canvas.
 */
final class ViewportX {

	/** Pixels from the left edge of the canvas to the game screen. */
	static int offset;

	private ViewportX() {
	}
}
