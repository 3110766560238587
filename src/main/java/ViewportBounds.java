/**
 * Top of the game viewport that the scene is drawn into.
 */
final class ViewportBounds {
	static int viewportY;
}
