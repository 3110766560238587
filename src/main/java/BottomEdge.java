/**
 * The bottom edge sprite of the minimap frame.
 */
final class BottomEdge {

	/** Loaded from the bottom edge image once its sprite group is ready; null until then. */
	static Drawable sprite;

	/**
	 * Private, so the class is never instantiated; it only holds the static sprite.
	 */
	private BottomEdge() {
	}
}
