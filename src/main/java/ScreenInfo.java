/**
 * Display mode value that VertexBuffer.getDisplayMode returns for the windowed modes.
 */
final class ScreenInfo {
	/**
	 * An int static with no initializer, so it begins at 0.
	 */
	static int spareHeight;
}
