/**
 * The right edge sprite of the minimap frame.
 */
final class RightEdge {

	/** Loaded from the right edge image once its sprite group is ready; null until then. */
	static Drawable sprite;

	/**
	 * Only the static sprite is used; it stays null until its group loads.
	 */
	private RightEdge() {
	}
}
