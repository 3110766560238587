/**
 * Minimap zoom drift and the minimap image.
 */
final class MinimapView {
	static int zoomDrift;
	/** The minimap image, drawn turned and zoomed under the minimap mask. */
	static Drawable target;
}
