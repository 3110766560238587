/**
 * Number of tile columns (z) of the loaded scene; ViewState.pendingIndex holds the rows (x).
 */
final class SceneBounds {

	/**
	 * Together with ViewState.pendingIndex, it gives the size of the scene's tile grid.
	 */
	static int columns;
}
