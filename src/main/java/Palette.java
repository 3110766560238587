/**
 * Right edge of the scene view that NodeCursor.loadScene switches to (split view).
 */
final class Palette {

	static int viewRight;

	/**
	 * Private, so no instance is made; only the static field is used.
	 */
	private Palette() {
	}
}
