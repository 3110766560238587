/**
 * The minimap image.
 */
final class MinimapView {
	/** The minimap image, drawn turned and zoomed under the minimap mask. */
	static Drawable target;
}
