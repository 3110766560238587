/**
 * Camera zoom, and the world map's zoom factor.
 */
final class ZoomState {
	/** Zoom of the scene projection; ViewportState2 scales it with the viewport width. */
	static int zoom;
	/** Another name of the camera pitch, which stands as Rasterizer3.scale; nothing uses this one. */
	static float scale;
	/** Zoom factor of the world map: 3, 4, 6 or 8. */
	static double factor;
}
