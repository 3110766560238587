/**
 * The right corner sprite of the minimap frame (the left corner is MapView.leftCorner).
 */
final class RightCorner {

	/** The mirrored corner image; null until loaded. */
	static Drawable sprite;

	/**
	 * Only the static sprite is used; drawing code must allow for null until it loads.
	 */
	private RightCorner() {
	}
}
