/**
 * Holds the mode of the loaded scene (0: no skybox) and the projection scale of the scene view
 * NodeCursor.loadScene switches to (CursorState.reset).
 */
final class SceneMode {

	/**
	 * Neither field has an initializer, so both read 0 before first assignment.
	 */
	static int value;
	static int mode;
}
