/**
 * The world map view: the map's area in map units (mapX, mapY, mapWidth by mapHeight, drawn by
 * SlotManager.drawMinimap's overview), the size the view is fitted to (canvasWidth by
 * canvasHeight, TileRenderer.setCameraView), the zoom that WidgetView.updateAll eases from
 * currentScale toward targetScale a thirtieth at a time (scaleLevel is half of it, whole), the
 * scroll origin (offsetX, offsetY), the element markers (Node2 entries) and the region cache the
 * settings table hands out.
 */
final class GLContext {

	static float currentScale;
	static float targetScale;
	static int scaleLevel;
	static int mapX;
	static int mapY;
	static int mapWidth;
	static int mapHeight;
	static int canvasWidth;
	static int canvasHeight;
	static int offsetX;
	static int offsetY;
	/** The markers of the map elements, Node2 entries with the element id and map position. */
	static Deque markers = new Deque();
	static RegionCache regionCache;
	/**
	 * The platform version the display profiles are chosen by (TransformFlags.selectProfile): 3,
	 * 4, 6, or 8 and above.
	 */
	static double version;
}
