/**
 * Scene setup helpers working on shared statics: initTiles fills one plane of SceneTiles.tiles and
 * records it as the filled plane, applyTileData copies a cached area record into three globals
 * before drawing a frame, and clearText drops two pending strings.
 */
final class MapTiles {
	/**
	 * Tiles are created only where none exist under first index plane, so existing tiles keep their
	 * state. The bounds are ViewState.pendingIndex by SceneBounds.columns.
	 */
	static final void initTiles(int plane) {
		EffectMessageType.filledPlane = plane;
		for (int i = 0; i < ViewState.pendingIndex; i++) {
			for (int j = 0; j < SceneBounds.columns; j++) {
				if (SceneTiles.tiles[plane][i][j] == null) {
					SceneTiles.tiles[plane][i][j] = new SceneTile(plane);
				}
			}
		}
	}

	static final void applyTileData(int guard, int areaZ, int areaX) {
		try {
			callCount++;
			// Looked up as [areaX][areaZ]; a null entry leaves the earlier magic, level and limit
			// values in place, but the frame is still drawn with them.
			StreamTable tileData = ViewRenderState.cachedTiles[areaX][areaZ];
			if (tileData != null) {
				AnimSequence.magic = tileData.magic;
				ListRegistry.green = tileData.level;
				GradientPalette.unusedLimit = tileData.limit;
			}
			RenderState.drawFrame(1055253410);
			if (guard == 0) {
				return;
			}
			cursorOffset = -53;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gr.C(" + guard + ',' + areaZ + ',' + areaX + ')');
		}
	}

	public static void clearText(byte guard) {
		try {
			pendingText = null;
			if (guard <= 109) {
				pendingText = null;
			}
			cachedName = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gr.B(" + guard + ')');
		}
	}

	static String pendingText = null;
	static String cachedName;
	static int cursorOffset;
	static int callCount;
}
