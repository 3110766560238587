/**
 * Whether the minimap is shown.
 */
final class MinimapState {
	/**
	 * A static boolean, so the minimap starts hidden until something sets it true.
	 */
	static boolean visible;
}
