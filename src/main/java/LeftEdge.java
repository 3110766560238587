/**
 * The left edge sprite of the minimap frame.
 */
final class LeftEdge {

	/** Loaded from the left edge image once its sprite group is ready; null until then. */
	static Drawable sprite;

	/**
	 * Private and empty: the class only holds the static sprite.
	 */
	private LeftEdge() {
	}
}
