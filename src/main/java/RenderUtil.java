/**
 * Static tile helpers. drawTile places one tile's ground loc in the main Scene and, when an
 * overlay id is given, an overlay object as well. resetTiles rebuilds the area sound array, and
 * releaseBuffers drops both WidgetDefaults caches.
 */
final class RenderUtil {

	static WidgetDefaults   pool         = new WidgetDefaults(14, 1);
	static int                frameCount    = 0;
	static int                drawCount     = 0;
	static int                clearCount    = 0;
	static WidgetDefaults      tileCache          = new WidgetDefaults(53, 8);

	public static void releaseBuffers(byte check) {
		try {
			pool = null;
			tileCache = null;
			int unused = 108 / ((14 - check) / 61);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "dd.A(" + check + ')');
		}
	}

	/**
	 * Does nothing below 80; otherwise gives the area sound queue (QueuedSounds) 50 fresh null
	 * entries and empties it.
	 */
	static final void resetTiles(int check) {
		try {
			if(check < 80) {
				return;
			}

			++frameCount;
			QueuedSounds.sounds = new AreaSound[50];
			SoundQueue.size = 0;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "dd.B(" + check + ')');
		}
	}

	static final void drawTile(int x, int overlayFlags, int y, int plane, int groundValue, int overlayId, int overlayShape, int overlayColor, boolean valid) {
		try {
			if(!valid) {
				drawTile(35, -41, -6, 121, -90, 64, -28, -91, true);
			}

			++drawCount;
			// Tiles on the outer one-tile border are skipped: x runs from 1 to poolSize-2 and y
			// from 1 to height-2.
			if(x >= 1 && y >= 1 && x <= ByteCodec.poolSize - 2 && y <= Bounds.height - 2) {
				int renderPlane = plane;
				// Below plane 3, a tile for which isWalkable holds renders one plane higher, while
				// the real plane still selects the map.
				if(plane < 3 && WidgetGroup.isWalkable(x, y, (byte)99)) {
					renderPlane = plane + 1;
				}

				// The visibility test applies only while primaryOption reads 0; otherwise every
				// in-bounds tile goes on.
				if(ColorTable.settings.primaryOption.getValue(43) == 0 && !TileVisibility.isVisible(y, ClientState.plane, -1, renderPlane, x)) {
					return;
				}

				if(SceneTiles.tiles == null) {
					return;
				}

				Scene.main.placeLoc(y, x, (byte)126, PlaneMaps.maps[plane], groundValue, RenderSlot.renderer, plane);
				if(overlayId < 0) {
					return;
				}

				// secondaryOption is forced to 1 for the overlay placement only. Reading it first
				// lets the old value be restored right after.
				int savedValue = ColorTable.settings.secondaryOption.getValue(43);
				ColorTable.settings.apply(true, 1, ColorTable.settings.secondaryOption);
				Scene.main.placeObject(PlaneMaps.maps[plane], overlayColor, RenderSlot.renderer, 122, plane, overlayId, x, renderPlane, y, overlayFlags, overlayShape);
				ColorTable.settings.apply(true, savedValue, ColorTable.settings.secondaryOption);
			}

		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "dd.C(" + x + ',' + overlayFlags + ',' + y + ',' + plane + ',' + groundValue + ',' + overlayId + ',' + overlayShape + ',' + overlayColor + ',' + valid + ')');
		}
	}
	static int duneCount;
	static int cedarCount;
}
