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
	/** The mask grid of the zoom level (MaskBuilder.buildMaskGrid of scaleLevel). */
	static boolean[][] maskGrid;
	/**
	 * The map zoom the element label fonts are chosen by (TransformFlags.selectProfile, with the
	 * element's font size): 3, 4, 6, or 8 and above.
	 */
	static double version;

	/**
	 * Sets the world map's view (MapView, as HuffmanCodec.drawSprite maps element positions): the
	 * world area from worldLeft to worldRight and from worldBottom up to worldTop (map y grows
	 * upward) is drawn into the screen rectangle from (screenLeft, screenTop) to (screenRight,
	 * screenBottom).
	 */
	static final void setViewport(int worldLeft, int worldTop, int worldRight, int worldBottom, int screenLeft,
			int screenTop, int screenRight, int screenBottom) {
		// The names swap on purpose: worldTop feeds worldMaxY and worldBottom worldMinY, because
		// map y grows upward.
		MapView.worldMinX = worldLeft;
		MapView.worldMaxY = worldTop;
		MapView.worldMaxX = worldRight;
		MapView.worldMinY = worldBottom;
		// The screen rectangle keeps screen order, with top the smaller y.
		MapView.screenMinX = screenLeft;
		MapView.screenMinY = screenTop;
		MapView.screenMaxX = screenRight;
		MapView.screenMaxY = screenBottom;
	}

	/**
	 * Draws the map's elements into the view setViewport set (SlotManager.drawMinimap's overview):
	 * each marker whose definition ObjectFilter lets through gets its sprite centred on its place,
	 * clipped to the view's screen rectangle; the toolkit's clip is put back afterwards.
	 */
	static final void renderTo(RenderBase renderer) {
		int[] clip = new int[4];
		// Saves the toolkit's clip so it can be restored once drawing has been confined to the
		// view.
		renderer.getClip(clip);
		renderer.intersectClip(MapView.screenMinX, MapView.screenMinY, MapView.screenMaxX, MapView.screenMaxY);
		// A world span of 0 on either axis would make the scaling below divide by zero, so
		// setViewport must first be given a nonempty area.
		int worldWidth = MapView.worldMaxX - MapView.worldMinX;
		int worldHeight = MapView.worldMaxY - MapView.worldMinY;
		int screenWidth = MapView.screenMaxX - MapView.screenMinX;
		int screenHeight = MapView.screenMaxY - MapView.screenMinY;
		for (Node2 marker = (Node2) markers.popLast((byte) -86); marker != null;
				marker = (Node2) markers.advanceCursor(-19)) {
			SceneObjectDef def = MapFunctions.loader.get(124, marker.id);
			// A sprite id of -1 means the element has none.
			if (def == null || def.spriteId == -1 || !ObjectFilter.isDrawable(def, 1))
				continue;
			Drawable sprite = def.getSprite((byte) -67, false, renderer);
			if (sprite == null)
				continue;
			// The multiply comes before the divide to keep precision: with a screen from 0 to 200
			// and a world from 3200 to 3400, a marker at 3300 lands at x 100.
			int x = MapView.screenMinX + (marker.posX - MapView.worldMinX) * screenWidth / worldWidth;
			// Measured up from screenMaxY because map y grows upward, so a marker at worldMinY
			// lands on the bottom edge.
			int y = MapView.screenMaxY - (marker.posY - MapView.worldMinY) * screenHeight / worldHeight;
			// Halving the sprite's size with >> 1 centres it on the point.
			sprite.draw(x - (sprite.getWidth() >> 1), y - (sprite.getHeight() >> 1));
		}
		// Puts back the clip saved at the start, so later drawing isn't confined to the view.
		renderer.setClipRect(clip[0], clip[1], clip[2], clip[3]);
	}
}
