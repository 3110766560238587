/**
 * Minimap angle drift and whether the minimap is shown.
 */
final class MinimapState {
	static int angleDrift;
	static boolean visible;
}
