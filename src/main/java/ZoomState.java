/**
 * Camera zoom and the pitch that RenderBase turns with the arrow keys.
 */
final class ZoomState {
	/** Zoom of the scene projection; ViewportState2 scales it with the viewport width. */
	static int zoom;
	/** The camera pitch that RenderBase turns with the arrow keys. */
	static float scale;
	/** Zoom factor of the world map: 3, 4, 6 or 8. */
	static double factor;
}
